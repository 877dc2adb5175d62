/*
 * Wraps a status, a message and a list of uploaded images, each carrying ids.
 */
package com.elrotor.vocmatrimony.model

data class GalleryModel(
    val data: List<Data>,
    val message: String,
    val status: String
) {
    data class Data(
        val gallery_id: Int,
        val image_name: String,
        val uploaded_date: String,
        val user_id: Int
    )
}
