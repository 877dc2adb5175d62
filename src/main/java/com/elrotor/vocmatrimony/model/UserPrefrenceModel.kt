/*
 * Holds a status string, a message and one nested Data record of expected-partner preferences.
 * Every property is immutable and non-null, so building either class needs every field supplied.
 */
package com.elrotor.vocmatrimony.model

data class UserPrefrenceModel(
    val `data`: Data,
    val message: String,
    val status: String
) {
    /**
     * Only the two age bounds are Int; height, income and the other fields are plain Strings.
     */
    data class Data(
        val about_partner: String,
        val age_limit_from: Int,
        val age_limit_to: Int,
        val children_acceptance: String,
        val employed_in: String,
        val exp_city: String,
        val exp_country: String,
        val exp_drinkinghabit: String,
        val exp_education_type: String,
        val exp_family_type: String,
        val exp_foodhabit: String,
        val exp_height: String,
        val exp_income: String,
        val exp_mothertongue: String,
        val exp_occupation_type: String,
        val exp_phy_status: String,
        val exp_smokinghabit: String,
        val exp_state: String,
        val martial_status: String
    )
}
