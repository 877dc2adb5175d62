package com.elrotor.vocmatrimony.model

/**
 * Data class representing a model for the Profile Page.
 *
 * @property name The name of the profile, default is an empty string.
 * @property id The identifier for the profile.
 */
data class ProfilePageModels(val name: String = "", val id: Int)
