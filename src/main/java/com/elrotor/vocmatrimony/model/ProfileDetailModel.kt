/*
 * Immutable Kotlin data classes that hold one profile's details with no behaviour of their own: a
 * top-level record groups a gallery list, partner preferences, the user's own data, and status and
 * message strings. Every property is a non-nullable `val`, so each instance must be built with all
 * values present. Updates go through the generated `copy`. Equality and hashing compare every
 * nested value.
 */
package com.elrotor.vocmatrimony.model

/**
 * `equals` on two instances compares the gallery lists element by element, so the same images in a
 * different order count as unequal.
 */
data class ProfileDetailModel(
    val gallery: List<Gallery>,
    val message: String,
    val preferences: Preferences,
    val status: String,
    val user_data: UserData
) {
    /**
     * Each entry carries only an image name string. An empty gallery is simply an empty list.
     */
    data class Gallery(
        val image_name: String
    )

    /**
     * The age range is kept as two separate Int bounds with no check tying them together. Every
     * other preference value is a String.
     */
    data class Preferences(
        val about_partner: String,
        val age_limit_from: Int,
        val age_limit_to: Int,
        val children_acceptance: String,
        val employed_in: String,
        val exp_appearance: String,
        val exp_caste: String,
        val exp_city: String,
        val exp_country: String,
        val exp_drinkinghabit: String,
        val exp_education_type: String,
        val exp_family_type: String,
        val exp_foodhabit: String,
        val exp_height: String,
        val exp_monthly_income: String,
        val exp_mothertongue: String,
        val exp_occupation_type: String,
        val exp_phy_status: String,
        val exp_property: String,
        val exp_religion: String,
        val exp_smokinghabit: String,
        val exp_state: String,
        val exp_type: String,
        val preference_id: Int,
        val user_id: Int
    )

    /**
     * The Int ids `id`, `pi_id` and `ua_id` sit beside a String `user_id`, while
     * `Preferences.user_id` is an Int. Matching the two records therefore needs a conversion, for
     * example the Int 42 against the String "42". Flags such as `is_verified` and `is_connected`
     * are Ints rather than Booleans. `user_age` is a String kept separately from `dob`.
     */
    data class UserData(
        val about_family: String,
        val about_me: String,
        val blood_group: String,
        val body_type: String,
        val caste: String,
        val children: String,
        val city: String,
        val country: String,
        val date: String,
        val dob: String,
        val drinking: String,
        val education_type: String,
        val email: String,
        val employed_in: String,
        val family_status: String,
        val family_type: String,
        val family_values: String,
        val father_name: String,
        val father_profession: String,
        val food: String,
        val gender: String,
        val height: String,
        val highest_education: String,
        val id: Int,
        val image: String,
        val is_verified: Int,
        val mail: String,
        val marital_status: String,
        val married_brother: Int,
        val married_sister: Int,
        val mobile: String,
        val monthly_income: String,
        val mother_name: String,
        val mother_profession: String,
        val mother_tongue: String,
        val name: String,
        val occupation: String,
        val occupation_type: String,
        val order_num: String,
        val phone: String,
        val photo: String,
        val physical_status: String,
        val pi_id: Int,
        val position_id: String,
        val privacy_id: String,
        val profile_for: String,
        val property_details: String,
        val skin_tone: String,
        val smoking: String,
        val spoken_language: String,
        val state: String,
        val status: String,
        val sub_caste: String,
        val time: String,
        val ua_id: Int,
        val unmarried_brother: Int,
        val unmarried_sister: Int,
        val user_id: String,
        val user_type: String,
        val user_age:String,
        val weight: String,
        val is_connected: Int,
        val religion: String,
        val horoscope_image: String,
        val rasi: String,
        val nakshatra: String,
        val dhoosam: String,
        val given_user_type: String
    )
}
