/*
 * Models one paged response: a message and status string wrap a Data page, whose inner list holds
 * Data_2 profile records with contact, privacy and personal fields. Each level is a Kotlin data
 * class, so equality, hashing, copy and destructuring come from the constructor properties, except
 * that Data_2 writes its own toString.
 */
package com.elrotor.vocmatrimony.model

/**
 * Equality compares data, message and status together, so two responses carrying the same page but
 * a different message are not equal.
 */
data class DashboardModel(
    val data: Data,
    val message: String,
    val status: String
) {
    /**
     * One page of results. The entries are in `data`, and the other fields describe the page
     * position and totals. next_page_url is null on the last page.
     */
    data class Data(
        val current_page: Int,
        val `data`: List<Data_2>,
        val from: Int,
        val last_page: Int,
        val next_page_url: String?,
        val per_page: Int,
        val prev_page_url: String,
        val to: Int,
        val total: Int
    ) {
        /**
         * requests_id is the only property with a default, so a constructor call may leave it out
         * and get an empty string; every other field must be passed, and the three privacy fields
         * accept any non-null value. The generated equals and hashCode still cover all fields,
         * while the custom toString replaces only the text form: a record with id 5 prints as
         * "Data(id=5, is_connected=..." rather than starting with "Data_2(".
         */
        data class Data_2(
            val id: Int,
            val is_connected: Int,
            val is_verified: Int,
            val privacy_mail: Any,
            val privacy_phone: Any,
            val privacy_photo: Any,
            val profile_for: String,
            val user_age: Int,
            val user_city: String,
            val user_country: String,
            val user_dob: String,
            val user_height: String,
            val user_education_type: String,
            val user_highest_education: String,
            val user_email: String,
            val user_gender: String,
            val user_image: String,
            val user_income: String,
            val user_marital_status: String,
            val user_mobile: String,
            val user_mother_tongue: String,
            val user_name: String,
            val user_occupation: String,
            val user_state: String,
            val user_type: String,
            val requests_id: String = ""
        ) {
            // Rendered under the name "Data" rather than the class name
            override fun toString(): String =
                "Data(id=" + id + ", is_connected=" + is_connected + ", is_verified=" + is_verified +
                    ", privacy_mail=" + privacy_mail + ", privacy_phone=" + privacy_phone + ", privacy_photo=" +
                    privacy_photo + ", profile_for=" + profile_for + ", user_age=" + user_age + ", user_city=" +
                    user_city + ", user_country=" + user_country + ", user_dob=" + user_dob + ", user_height=" +
                    user_height + ", user_education_type=" + user_education_type + ", user_highest_education=" +
                    user_highest_education + ", user_email=" + user_email + ", user_gender=" + user_gender +
                    ", user_image=" + user_image + ", user_income=" + user_income + ", user_marital_status=" +
                    user_marital_status + ", user_mobile=" + user_mobile + ", user_mother_tongue=" +
                    user_mother_tongue + ", user_name=" + user_name + ", user_occupation=" + user_occupation +
                    ", user_state=" + user_state + ", user_type=" + user_type + ", requests_id=" + requests_id +
                    ")"
        }
    }
}
