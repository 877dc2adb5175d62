/*
 * Pairs a status and message with three String privacy settings: mail, phone, photo.
 */
package com.elrotor.vocmatrimony.model

data class PrivacyViewModel(
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val mail: String,
        val phone: String,
        val photo: String
    )
}
