/*
 * Status and message strings around one Data record of seven string fields; data class equality
 * and copy cover every field.
 */
package com.elrotor.vocmatrimony.model

data class EducationCareerModel(
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val education_type: String,
        val employed_in: String,
        val highest_education: String,
        val income: String,
        val occupation: String,
        val occupation_type: String,
        val spoken_language: String
    )
}
