/*
 * Lists payment plans under status and message, each a Title with its own Price and Validity lists
 * of strings.
 */
package com.elrotor.vocmatrimony.model

data class PaymentModel(
    val data: List<Data>,
    val message: String,
    val status: String
) {
    data class Data(
        val Price: List<String>,
        val Title: String,
        val Validity: List<String>
    )
}
