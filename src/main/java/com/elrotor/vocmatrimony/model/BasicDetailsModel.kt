/*
 * Holds a reply of status and message strings around one Data record of account fields, all
 * non-null strings.
 */
package com.elrotor.vocmatrimony.model

data class BasicDetailsModel(
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val email: String,
        val gender: String,
        val mobile: String,
        val profile_for: String,
        val user_id: String,
        val user_type: String
    )
}
