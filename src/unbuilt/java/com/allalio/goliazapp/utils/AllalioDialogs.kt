/*
 * Builds AlertDialogs whose title and message are white 16dp padded TextViews and whose button
 * labels are wrapped in a SpannableString. Builder gathers optional settings through chained
 * setters. build or buildWithTheme copies every field into a private AllalioDialogs instance and
 * calls create, which applies each non-null field to an AlertDialog.Builder. Settings applied
 * later replace earlier ones, so a String wins over a resource id and a custom view replaces the
 * message view.
 */
package com.allalio.goliazapp.utils

import android.content.Context
import android.content.DialogInterface.OnClickListener
import android.content.DialogInterface.OnDismissListener
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog

import com.allalio.goliazapp.R

/**
 * The constructor is private, so only Builder creates instances; each holds a snapshot of the
 * builder's fields, which create reads once.
 */
class AllalioDialogs private constructor(
        val titleResId: Int?,
        val messageResId: Int?,
        val title: String?,
        val message: String?,
        val positiveTextResId: Int?,
        val positiveText: String?,
        val negativeTextResId: Int?,
        val negativeText: String?,
        val positiveClickListener: OnClickListener?,
        val negativeClickListener: OnClickListener?,
        val neutralTextResId: Int?,
        val neutralText: String?,
        val view: View?,
        val dismissListener: OnDismissListener?,
        val cancellable: Boolean?,
        val neutralClickListener: OnClickListener?
) {

    /**
     * As a data class with only context in its primary constructor, its generated equals, hashCode
     * and toString consider only the context, not the fields set below.
     */
    data class Builder(val context: Context) {

        /**
         * Every field starts null, meaning "not set"; create skips null fields entirely, so unset
         * parts keep AlertDialog's own defaults.
         */
        var titleResId: Int? = null
        var messageResId: Int? = null
        var title: String? = null
        var message: String? = null
        var positiveTextResId: Int? = null
        var positiveText: String? = null
        var negativeTextResId: Int? = null
        var negativeText: String? = null
        var neutralTextResId: Int? = null
        var neutralText: String? = null
        var positiveClickListener: OnClickListener? = null
        var negativeClickListener: OnClickListener? = null
        var view: View? = null

        var dismissListener: OnDismissListener? = null
        /**
         * Null leaves AlertDialog's default cancel behaviour; only an explicit true or false is
         * passed to setCancelable.
         */
        var cancellable: Boolean? = null

        var neutralClickListener : OnClickListener? = null

        fun title(titleResId: Int): Builder {
            this.titleResId = titleResId
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun message(messageResId: Int): Builder {
            this.messageResId = messageResId
            return this
        }

        fun message(message: String): Builder {
            this.message = message
            return this
        }

        fun positiveText(positiveTextResId: Int): Builder {
            this.positiveTextResId = positiveTextResId
            return this
        }

        fun positiveText(positiveText: String): Builder {
            this.positiveText = positiveText
            return this
        }

        fun negativeText(negativeTextResId: Int): Builder {
            this.negativeTextResId = negativeTextResId
            return this
        }

        fun negativeText(negativeText: String): Builder {
            this.negativeText = negativeText
            return this
        }

        fun neutralText(neutralTextResId: Int): Builder {
            this.neutralTextResId = neutralTextResId
            return this
        }

        fun neutralText(neutralText: String): Builder {
            this.neutralText = neutralText
            return this
        }

        fun positiveClickListener(positiveClickListener: OnClickListener): Builder {
            this.positiveClickListener = positiveClickListener
            return this
        }

        fun negativeClickListener(negativeClickListener: OnClickListener): Builder {
            this.negativeClickListener = negativeClickListener
            return this
        }

        fun view(view: View): Builder {
            this.view = view
            return this
        }

        fun dismissListener(dismissListener: OnDismissListener): Builder {
            this.dismissListener = dismissListener
            return this
        }

        fun cancellable(cancellable: Boolean): Builder {
            this.cancellable = cancellable
            return this
        }


        /**
         * Unlike the other listener setters this accepts null, so calling it with null clears a
         * listener set earlier.
         */
        fun neutralClickListener(neutralClickListener: OnClickListener?) : Builder{
            this.neutralClickListener = neutralClickListener
            return this
        }

        /**
         * Uses create's default theme, R.style.AlertDialogAppTheme.
         */
        fun build(): AlertDialog {
            return AllalioDialogs(
                    this.titleResId,
                    this.messageResId,
                    this.title,
                    this.message,
                    this.positiveTextResId,
                    this.positiveText,
                    this.negativeTextResId,
                    this.negativeText,
                    this.positiveClickListener,
                    this.negativeClickListener,
                    neutralTextResId,
                    neutralText,
                    this.view,
                    this.dismissListener,
                    this.cancellable,
                    this.neutralClickListener).create(this.context)
        }

        /**
         * themeResId is handed to AlertDialog.Builder in place of the default theme, and all other
         * settings are copied exactly as in build.
         */
        fun buildWithTheme(themeResId: Int): AlertDialog {

            return AllalioDialogs(
                    this.titleResId,
                    this.messageResId,
                    this.title,
                    this.message,
                    this.positiveTextResId,
                    this.positiveText,
                    this.negativeTextResId,
                    this.negativeText,
                    this.positiveClickListener,
                    this.negativeClickListener,
                    this.neutralTextResId,
                    this.neutralText,
                    this.view,
                    this.dismissListener,
                    this.cancellable,
                    this.neutralClickListener)
                    .create(this.context, themeResId)
        }
    }

    /**
     * The order of the blocks below decides precedence, since each AlertDialog.Builder setter
     * overwrites what an earlier call set.
     */
    private fun create(context: Context, @StyleRes theme: Int = R.style.AlertDialogAppTheme): AlertDialog {

        val builder = AlertDialog.Builder(context, theme)

        this.titleResId?.let {
            builder.setCustomTitle(createTitleTextView(context, it))
        }

        // Runs after the resource-id title, so a String title replaces it. A blank String such as
        // "  " makes createTitleTextView return null, which also removes a title set from a
        // resource id.
        this.title?.let {
            builder.setCustomTitle(createTitleTextView(context, it))
        }

        // The message is installed with setView rather than setMessage, so it shares the slot used
        // by the custom view below.
        this.messageResId?.let {
            builder.setView(createMessageTextView(context, it))
        }
        this.message?.let {
            builder.setView(createMessageTextView(context, it))
        }

        // A button appears only when its label is set; a click listener alone adds no button. With
        // both id and String set, the String label is applied last and wins, while the listener is
        // the same in both calls.
        this.positiveTextResId?.let {
            val name = context.resources.getString(it)
            builder.setPositiveButton(createSpannableTextButtons(name), this.positiveClickListener)
        }
        this.positiveText?.let { builder.setPositiveButton(createSpannableTextButtons(it), this.positiveClickListener) }

        this.negativeTextResId?.let {
            val name = context.resources.getString(it)
            builder.setNegativeButton(createSpannableTextButtons(name), this.negativeClickListener)
        }
        this.negativeText?.let { builder.setNegativeButton(createSpannableTextButtons(it), this.negativeClickListener) }

        // Neutral button follows the same id-then-String precedence, using neutralClickListener,
        // which may be null.
        neutralTextResId?.let {
            builder.setNeutralButton(createSpannableTextButtons(context.resources.getString(it)),neutralClickListener)
        }
        neutralText?.let {
            builder.setNeutralButton(createSpannableTextButtons(it),neutralClickListener)
        }

        // Comes after the message blocks, so a custom view replaces any message TextView passed to
        // setView earlier.
        this.view?.let {
            builder.setView(it)
        }

        // Added only when set, so no dismiss listener is registered by default.
        this.dismissListener?.let {
            builder.setOnDismissListener(it)
        }

        this.cancellable?.let {
            builder.setCancelable(it)
        }


        return builder.create()
    }

    /**
     * Resource-id titles skip the blank check done for String titles, so they always produce a
     * view.
     */
    private fun createTitleTextView(context: Context, titleResId: Int): TextView {
        // dialog_padding is read in pixels and applied equally on all four sides.
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)

        return TextView(context).apply {
            setText(titleResId)
            setTextColor(Color.WHITE)
            // The size is in dip, so text scales with screen density but not with the user's
            // font-size setting.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * Returns null for titles that are empty after trimming, so callers get no title bar instead
     * of an empty padded one.
     */
    private fun createTitleTextView(context: Context, title: String): TextView? {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)

        return if (title.trim().isEmpty()) {
            null
        } else TextView(context).apply {
            text = title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setPadding(padding, padding, padding, padding)
        }

    }

    /**
     * Same styling as the title views; only the content source differs between these two
     * overloads.
     */
    private fun createMessageTextView(context: Context, messageResId: Int): TextView {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)

        return TextView(context).apply {
            setText(messageResId)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setPadding(padding, padding, padding, padding)
        }
    }

    private fun createMessageTextView(context: Context, message: String): TextView {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)

        return TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * RelativeSizeSpan(1f) scales by a factor of 1, so the label keeps the button's own text size.
     * The span covers 0 to text.length, and EXCLUSIVE_EXCLUSIVE means text inserted at either edge
     * would fall outside it.
     */
    private fun createSpannableTextButtons(text: String): SpannableString {
        val spannableText = SpannableString(text)
        spannableText.setSpan(RelativeSizeSpan(1f), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableText
    }
}
