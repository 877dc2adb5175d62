/*
 * Holds a status, message and step around one nested Data record of profile details; every
 * property is non-null and read-only.
 */
package com.elrotor.vocmatrimony.model

data class PrimaryInfoModel(
    val `data`: Data,
    val message: String,
    val status: String,
    val step: String
){
    /**
     * Only age is an Int; dob and height remain Strings.
     */
    data class Data(
        val dob: String,
        val gender: String,
        val mother_tongue: String,
        val religion: String,
        val country: String,
        val state: String,
        val city: String,
        val marital_status: String,
        val caste: String,
        val subcaste: String,
        val height: String,
        val physical_status: String,
        val email: String,
        val mobile:String,
        val property_details: String,
        val about_me: String,
        val age:Int,
    )
}
