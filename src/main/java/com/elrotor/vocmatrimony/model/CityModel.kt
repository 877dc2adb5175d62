/*
 * Status and message strings around a Data record holding a City list of strings.
 */
package com.elrotor.vocmatrimony.model

data class CityModel(
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val City: List<String>
    )
}
