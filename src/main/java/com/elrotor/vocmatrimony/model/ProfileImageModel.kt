/*
 * Carries a profile_image String with the status and message strings.
 */
package com.elrotor.vocmatrimony.model

data class ProfileImageModel(
    val message: String,
    val profile_image: String,
    val status: String
)
