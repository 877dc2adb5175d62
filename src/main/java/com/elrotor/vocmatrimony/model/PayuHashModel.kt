/*
 * Carries a single string result in data, with status and message.
 */
package com.elrotor.vocmatrimony.model

data class PayuHashModel(
    val data: String,
    val message: String,
    val status: String
)
