/*
 * Holds the result of a profile lookup: a status and message, plus a list of matching profiles,
 * each kept as a nested Data record.
 */
package com.elrotor.vocmatrimony.model

data class SearchByIdModel (
    val `data`: ArrayList<Data>,
    val message: String,
    val status: String
){
    /**
     * The privacy fields are typed Any, so a reader must check their runtime type before using
     * them; the connection and verification flags are Int, not Boolean.
     */
    data class Data(
        val id: Int,
        val is_connected: Int,
        val is_verified: Int,
        val privacy_mail: Any,
        val privacy_phone: Any,
        val privacy_photo: Any,
        val profile_for: String,
        val user_age: Int,
        val user_city: String,
        val user_country: String,
        val user_dob: String,
        val user_education_type: String,
        val user_email: String,
        val user_gender: String,
        val user_height: String,
        val user_highest_education: String,
        val user_image: String,
        val user_income: String,
        val user_marital_status: String,
        val user_mobile: String,
        val user_mother_tongue: String,
        val user_name: String,
        val user_occupation: String,
        val user_state: String,
        val user_type: String
    )
}
