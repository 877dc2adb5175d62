/*
 * Holds a navigation entry: a name that defaults to empty, a drawable icon and an id.
 */
package com.elrotor.vocmatrimony.model

import android.graphics.drawable.Drawable

data class NavigationModels(
    val name: String = "",
    val icon: Drawable,
    val id: Int
)
