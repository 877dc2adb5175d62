/*
 * Holds a reply made of a status, a message and a Data object with one list of string choices for
 * each registration category.
 */
package com.elrotor.vocmatrimony.model

/**
 * As a data class, equality, hashCode and copy cover all three properties.
 */
data class RegisterDropDownModel(
    val data: Data,
    val message: String,
    val status: String
) {
    /**
     * Each category is a non-null List<String>, so a category with no choices takes an empty list
     * rather than null.
     */
    data class Data(
        val Languages: List<String>,
        val Profile_for: List<String>,
        val blood_group: List<String>,
        val body_type: List<String>,
        val country: List<String>,
        val education: List<String>,
        val employed_in: List<String>,
        val gender: List<String>,
        val habits: List<String>,
        val height: List<String>,
        val income: List<String>,
        val marital_status: List<String>,
        val occupation_type: List<String>,
        val physical_appearance: List<String>,
        val family_status: List<String>,
        val family_value: List<String>,
        val family_type: List<String>,
        val rasi: List<String>,
        val nakshatra: List<String>,
        val religion: List<String>,
        val caste: List<String>
    )
}
