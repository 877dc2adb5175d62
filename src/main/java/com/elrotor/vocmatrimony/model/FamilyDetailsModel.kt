/*
 * Holds a reply made of a status, a message and one nested Data record describing a family's
 * parents, type, values and status.
 */
package com.elrotor.vocmatrimony.model

data class FamilyDetailsModel (
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data (
        val about_family: String,
        val family_status: String,
        val family_type: String,
        val family_value: String,
        val father_name: String,
        val father_profession: String,
        val mother_name: String,
        val mother_profession: String
    )
}
