/*
 * Models a login response: status and message strings plus a nested Data record of user profile
 * fields and an integer user_id.
 */
package com.elrotor.vocmatrimony.model

data class LoginModel(
    val `data`: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val name: String,
        val email: String,
        val gender: String,
        val mobile: String,
        val profile_for: String,
        val user_type: String,
        val religion: String,
        val user_id: Int
    )
}
