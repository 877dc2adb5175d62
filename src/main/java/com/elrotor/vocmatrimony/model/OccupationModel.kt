/*
 * Holds one occupation type with its list of occupation names, plus status and message.
 */
package com.elrotor.vocmatrimony.model

data class OccupationModel(
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val occupation: List<String>,
        val occupation_type: String
    )
}
