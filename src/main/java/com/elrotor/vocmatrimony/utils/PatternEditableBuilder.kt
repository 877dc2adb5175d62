/*
 * Collects regex patterns, each with a colour and a click listener, and applies them in into().
 * into() rebuilds the TextView's current text as a SpannableString with one ClickableSpan per
 * match. It then sets LinkMovementMethod so taps reach the spans. addPattern returns the builder
 * for chaining, and into must be called after the text is set.
 */
package com.elrotor.vocmatrimony.utils

import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import java.util.regex.Pattern

/** Makes every match of the added patterns in a TextView a coloured, clickable span. */
class PatternEditableBuilder {
    interface SpannableClickedListener {
        fun onSpanClicked(text: String?)
    }

    private class SpannablePattern(val pattern: Pattern, val color: Int, val listener: SpannableClickedListener)

    private val patterns = ArrayList<SpannablePattern>()

    fun addPattern(pattern: Pattern, textColor: Int, listener: SpannableClickedListener): PatternEditableBuilder {
        patterns.add(SpannablePattern(pattern, textColor, listener))
        return this
    }

    fun into(textView: TextView) {
        val text = SpannableString(textView.text)
        // Patterns run in the order they were added, and overlapping matches from different
        // patterns each get their own span.
        for (p in patterns) {
            val matcher = p.pattern.matcher(text)
            while (matcher.find()) {
                // The match is captured per span, so each click reports its own text rather than
                // the last match found.
                val match = matcher.group()
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = p.listener.onSpanClicked(match)
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = p.color
                        ds.isUnderlineText = true
                    }
                }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
