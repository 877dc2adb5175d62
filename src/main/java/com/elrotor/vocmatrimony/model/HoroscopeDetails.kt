/*
 * Carries a status, a message and one Data record holding four horoscope text fields.
 */
package com.elrotor.vocmatrimony.model

data class HoroscopeDetails (
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data (
        val dhosam: String,
        val horosope_img: String,
        val nakshatra: String,
        val rasi: String
    )
}
