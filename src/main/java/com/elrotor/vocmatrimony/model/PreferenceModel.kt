/*
 * Holds a response made of a status, a message and one nested Data record of preference values;
 * every field is a non-null String fixed at construction.
 */
package com.elrotor.vocmatrimony.model

data class PreferenceModel(

    val data: Data,
    val message: String,
    val status: String
) {
    /**
     * Even numeric-looking values such as the two age limits are Strings, so any range check
     * between from and to needs the caller to parse them first.
     */
    data class Data(
        val exp_city: String,
        val exp_religion: String,
        val exp_caste: String,
        val exp_mothertongue: String,
        val exp_education_type: String,
        val exp_occupation_type: String,
        val employed_in: String,
        val exp_income: String,
        val age_limit_from: String,
        val age_limit_to: String,
        val exp_family_type: String,
        val exp_phy_status: String,
        val exp_property: String,
        val martial_status: String
    )
}
