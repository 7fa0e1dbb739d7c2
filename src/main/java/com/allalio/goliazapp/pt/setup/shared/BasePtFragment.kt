/*
 * Base fragment that helps subclasses show a bottom info line with the swipe_left phrase tinted
 * green.
 */
package com.allalio.goliazapp.pt.setup.shared

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.allalio.goliazapp.R

open class BasePtFragment : Fragment() {

    protected open fun setupTextBottomInfo(textView: TextView, fullTextRes: Int) {
        // getString and requireContext need an attached fragment, so without a context the text
        // view is left unchanged.
        if (context == null) {
            return
        }
        // LinkMovementMethod makes clickable spans in the text respond to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val fullText: CharSequence = getString(fullTextRes)
        val textToBeModified = getString(R.string.swipe_left)
        val str: Spannable = SpannableString(fullText)
        // Colors the first case-sensitive match of the phrase, which the full text is expected to
        // contain. A match at index 12 of length 10 covers indices 12 to 22, and text later
        // inserted at either edge stays uncolored.
        str.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(), R.color.green
                )
            ), fullText.indexOf(
                textToBeModified,
                0,
                false
            ), fullText.indexOf(
                textToBeModified, 0, false
            ) + textToBeModified.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = str
    }
}
