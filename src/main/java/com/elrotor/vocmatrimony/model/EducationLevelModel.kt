/*
 * Status and message strings around a Data record pairing one education_type with a list of level
 * strings.
 */
package com.elrotor.vocmatrimony.model

data class EducationLevelModel(
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val education_levels: List<String>,
        val education_type: String
    )
}
