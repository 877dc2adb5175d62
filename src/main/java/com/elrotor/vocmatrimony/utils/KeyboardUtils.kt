package com.elrotor.vocmatrimony.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

/** Reports when the soft keyboard opens or closes over an activity. */
object KeyboardUtils {
    fun interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    /** The keyboard counts as shown when it hides more than a fifth of the root view. */
    @JvmStatic
    fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener) {
        val root: View = activity.findViewById(android.R.id.content)
        var shown: Boolean? = null
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val height = root.rootView.height
            val isVisible = height - visible.bottom > height / 5
            if (isVisible != shown) {
                shown = isVisible
                listener.onToggleSoftKeyboard(isVisible)
            }
        }
    }
}
