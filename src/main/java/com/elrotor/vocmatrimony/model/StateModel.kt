/*
 * Holds the state names for one country slug, with status and message.
 */
package com.elrotor.vocmatrimony.model

data class StateModel(
    val `data`: Data,
    val message: String,
    val status: String
) {
    data class Data(
        val Country_Slug: String,
        val State: List<String>
    )
}
