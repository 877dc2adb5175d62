/*
 * Holds a paged list of notifications: status and message wrap a Data page, whose data list gives
 * each notification's title, message, sending time and user id, beside page numbers and counts.
 */
package com.elrotor.vocmatrimony.model

data class Notification_Model(
    val data: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val current_page: Int,
        val `data`: List<Data_2>,
        val from: Int,
        val last_page: Int,
        val next_page_url: Any,
        val per_page: Int,
        val prev_page_url: Any,
        val to: Int,
        val total: Int
    ) {
        data class Data_2(
            val message: String,
            val sent_at: String,
            val title: String,
            val user_id: Int
        ) {
            // Printed under the name "Data", not "Data_2"
            override fun toString(): String =
                "Data(message=$message, sent_at=$sent_at, title=$title, user_id=$user_id)"
        }
    }
}
