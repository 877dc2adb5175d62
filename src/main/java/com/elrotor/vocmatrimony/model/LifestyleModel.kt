/*
 * Carries a status, a message and one Data record of lifestyle traits, all stored as strings,
 * weight included.
 */
package com.elrotor.vocmatrimony.model

data class LifestyleModel (
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data (
        val body_type: String,
        val drinking: String,
        val food: String,
        val skin_tone: String,
        val smoking: String,
        val weight: String
    )
}
