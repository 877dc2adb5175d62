/*
 * Holds a page's title and description with status and message; about may be omitted when
 * constructing, since it has a default.
 */
package com.elrotor.vocmatrimony.model

data class PageModel(
    val data: Data,
    val message: String,
    val status: String,
    val about: String = ""
) {
    data class Data(
        val description: String,
        val title: String
    )
}
