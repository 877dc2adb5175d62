package com.elrotor.vocmatrimony.model

data class NotificationModel(
    val `data`: Data,
    val message: String,
    val status: String
) {
    /**
     * One page of notifications; the entries are in data. next_page_url is null on the last page.
     */
    data class Data(
        val current_page: Int,
        val data: List<Data_2>,
        val from: Int,
        val last_page: Int,
        val next_page_url: String?,
        val per_page: Int,
        val prev_page_url: String,
        val to: Int,
        val total: Int
    ) {
        /**
         * toString reports this class as "Data", not "Data_2", so logged entries carry the same
         * name as the enclosing page class.
         */
        data class Data_2(
            val message: String,
            val sent_at: String,
            val title: String
        ) {
            // Printed under the name "Data"
            override fun toString(): String =
                "Data(message=$message, sent_at=$sent_at, title=$title)"
        }
    }
}
