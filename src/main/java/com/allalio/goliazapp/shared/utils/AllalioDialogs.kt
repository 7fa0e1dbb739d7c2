/*
 * Builds styled AlertDialogs through a fluent Builder. The Builder stores optional titles,
 * messages, three button labels with their listeners, a custom view, a dismiss listener and a
 * cancel flag in mutable fields. build or buildWithTheme copies those fields into an immutable
 * AllalioDialogs and immediately calls create, which returns the finished AlertDialog. create
 * passes each non-null value to AlertDialog.Builder, turning titles and messages into padded white
 * TextViews and button labels into SpannableStrings. When a slot has both a resource ID and a
 * string, the string is applied second and so replaces the resource-based value.
 */
package com.allalio.goliazapp.shared.utils

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.allalio.goliazapp.R

/**
 * Holds the parameters of a dialog and turns them into an AlertDialog.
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
    val positiveClickListener: DialogInterface.OnClickListener?,
    val negativeClickListener: DialogInterface.OnClickListener?,
    val neutralTextResId: Int?,
    val neutralText: String?,
    val view: View?,
    val dismissListener: DialogInterface.OnDismissListener?,
    val cancellable: Boolean?,
    val neutralClickListener: DialogInterface.OnClickListener?
) {

    /**
     * Each setter on AlertDialog.Builder replaces what an earlier call set for the same slot, so
     * the order here decides precedence. For each slot the resource variant is applied before the
     * string variant. Message TextViews and the custom view all go through setView, and view is
     * applied last, so a custom view replaces any message.
     */
    private fun create(context: Context, themeResId: Int = R.style.AlertDialogAppTheme): AlertDialog {
        val builder = AlertDialog.Builder(context, themeResId)
        titleResId?.let { builder.setCustomTitle(createTitleTextView(context, it)) }
        // A blank string title makes createTitleTextView return null, and that null is passed on.
        // For example, titleResId set together with title "  " first installs a resource TextView,
        // then calls setCustomTitle with null.
        title?.let { builder.setCustomTitle(createTitleTextView(context, it)) }
        // The message is shown as a custom content view rather than through setMessage, so it
        // shares the setView slot with view.
        messageResId?.let { builder.setView(createMessageTextView(context, it)) }
        message?.let { builder.setView(createMessageTextView(context, it)) }
        // Resource labels are resolved to strings here so that both label variants go through the
        // same span wrapping. The button keeps positiveClickListener whichever label variant ends
        // up applied.
        positiveTextResId?.let {
            builder.setPositiveButton(
                createSpannableTextButtons(context.resources.getString(it)),
                positiveClickListener
            )
        }
        positiveText?.let { builder.setPositiveButton(createSpannableTextButtons(it), positiveClickListener) }
        negativeTextResId?.let {
            builder.setNegativeButton(
                createSpannableTextButtons(context.resources.getString(it)),
                negativeClickListener
            )
        }
        negativeText?.let { builder.setNegativeButton(createSpannableTextButtons(it), negativeClickListener) }
        neutralTextResId?.let {
            builder.setNeutralButton(
                createSpannableTextButtons(context.resources.getString(it)),
                neutralClickListener
            )
        }
        neutralText?.let { builder.setNeutralButton(createSpannableTextButtons(it), neutralClickListener) }
        view?.let { builder.setView(it) }
        // The dismiss listener is registered only when one was set; otherwise the builder is left
        // unchanged.
        dismissListener?.let { builder.setOnDismissListener(it) }
        // A null cancellable never calls setCancelable, so AlertDialog.Builder's own default stays
        // in effect.
        cancellable?.let { builder.setCancelable(it) }
        return builder.create()
    }

    /**
     * The text size is given in COMPLEX_UNIT_DIP, so it scales with screen density but not with
     * the user's font-scale setting. The dialog_padding dimension is applied to all four sides.
     */
    private fun createMessageTextView(context: Context, messageResId: Int): TextView {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)
        val tvMessage = TextView(context)
        tvMessage.setText(messageResId)
        tvMessage.setTextColor(Color.WHITE)
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tvMessage.setPadding(padding, padding, padding, padding)
        return tvMessage
    }

    /**
     * This string overload matches the resource overload except for how the text is set. Unlike
     * the string title, a blank message still produces a TextView.
     */
    private fun createMessageTextView(context: Context, message: String): TextView {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)
        val tvMessage = TextView(context)
        tvMessage.text = message
        tvMessage.setTextColor(Color.WHITE)
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tvMessage.setPadding(padding, padding, padding, padding)
        return tvMessage
    }

    /**
     * RelativeSizeSpan(1f) over the whole text scales it by one, so the size stays the same. The
     * label is still handed to the button as a Spanned CharSequence rather than a plain String.
     */
    private fun createSpannableTextButtons(text: String): SpannableString {
        val spannableStringBuilder = SpannableString(text)
        spannableStringBuilder.setSpan(RelativeSizeSpan(1f), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * This resource overload has no blank check, so it always returns a TextView.
     */
    private fun createTitleTextView(context: Context, titleResId: Int): TextView {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)
        val tvTitle = TextView(context)
        tvTitle.setText(titleResId)
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tvTitle.setPadding(padding, padding, padding, padding)
        return tvTitle
    }

    /**
     * The return type is nullable because of the blank check below.
     */
    private fun createTitleTextView(context: Context, title: String): TextView? {
        val padding = context.resources.getDimensionPixelSize(R.dimen.dialog_padding)
        // Blank means empty after trim. For example, " " trims to "" and returns null before any
        // view is created.
        if (title.trim().isEmpty()) return null
        val tvTitle = TextView(context)
        tvTitle.text = title
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tvTitle.setPadding(padding, padding, padding, padding)
        return tvTitle
    }

    /**
     * Because this is a data class whose only constructor property is context, generated equals,
     * hashCode and toString consider only the context and ignore every dialog setting.
     */
    data class Builder(val context: Context) {
        /**
         * Each property starts as null so that create can tell "not set" from a set value. The
         * resource and string variants of a slot are stored separately, and both are kept if both
         * are set.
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
        var positiveClickListener: DialogInterface.OnClickListener? = null
        var negativeClickListener: DialogInterface.OnClickListener? = null
        var neutralClickListener: DialogInterface.OnClickListener? = null
        var view: View? = null
        var cancellable: Boolean? = null
        var dismissListener: DialogInterface.OnDismissListener? = null

        /**
         * Sets the dismiss listener.
         * @param dismissListener The dismiss listener.
         */
        fun dismissListener(dismissListener: DialogInterface.OnDismissListener?) = apply {
            this.dismissListener = dismissListener
        }

        /**
         * Sets the message.
         * @param messageResId The message resource ID.
         */
        fun message(@StringRes messageResId: Int) = apply { this.messageResId = messageResId }

        /**
         * Sets the message.
         * @param message The message.
         */
        fun message(message: String?) = apply { this.message = message }

        /**
         * Sets the listener to be used when the negative button is clicked.
         * @param negativeClickListener The negative click listener.
         */
        fun negativeClickListener(negativeClickListener: DialogInterface.OnClickListener?) = apply {
            this.negativeClickListener = negativeClickListener
        }

        /**
         * Sets the text for the negative button.
         * @param negativeTextResId The resource ID of the negative button.
         */
        fun negativeText(@StringRes negativeTextResId: Int) = apply { this.negativeTextResId = negativeTextResId }

        /**
         * Sets the text for the negative button.
         * @param negativeText The text.
         */
        fun negativeText(negativeText: String?) = apply { this.negativeText = negativeText }

        /**
         * The same neutral listener is attached whichever neutral label variant create applies.
         */
        fun neutralClickListener(neutralClickListener: DialogInterface.OnClickListener?) = apply {
            this.neutralClickListener = neutralClickListener
        }

        fun neutralText(@StringRes neutralTextResId: Int) = apply { this.neutralTextResId = neutralTextResId }

        /**
         * A null argument only clears the string variant, so a neutralTextResId set earlier still
         * labels the button.
         */
        fun neutralText(neutralText: String?) = apply { this.neutralText = neutralText }

        /**
         * Sets the positive click listener for the dialog.
         * @param positiveClickListener the click listener.
         */
        fun positiveClickListener(positiveClickListener: DialogInterface.OnClickListener?) = apply {
            // build and buildWithTheme read these fields at call time, so changes made after a
            // build affect only later builds. The same Builder can therefore produce several
            // dialogs.
            this.positiveClickListener = positiveClickListener
        }

        /**
         * Sets the text for the positive button.
         * @param positiveTextResId the resource ID.
         */
        fun positiveText(@StringRes positiveTextResId: Int) = apply { this.positiveTextResId = positiveTextResId }

        /**
         * Sets the text for the positive button.
         * @param positiveText the text.
         */
        fun positiveText(positiveText: String?) = apply { this.positiveText = positiveText }

        /**
         * Sets the title.
         * @param titleResId The title resource ID.
         */
        fun title(@StringRes titleResId: Int) = apply { this.titleResId = titleResId }

        /**
         * Sets the title.
         * @param title The title.
         */
        fun title(title: String?) = apply { this.title = title }

        /**
         * Sets the view.
         * @param view The view.
         */
        fun view(view: View?) = apply { this.view = view }

        /**
         * Sets the cancellable property of the dialog.
         * @param cancellable If the dialog is cancellable.
         */
        fun cancellable(cancellable: Boolean) = apply { this.cancellable = cancellable }

        /**
         * Builds the AlertDialog.
         */
        fun build() = AllalioDialogs(
            titleResId,
            messageResId,
            title,
            message,
            positiveTextResId,
            positiveText,
            negativeTextResId,
            negativeText,
            positiveClickListener,
            negativeClickListener,
            neutralTextResId,
            neutralText,
            view,
            dismissListener,
            cancellable,
            neutralClickListener
        ).create(context)

        /**
         * Builds the AlertDialog with themeResId.
         * @param themeResId The theme resource ID.
         */
        fun buildWithTheme(themeResId: Int) = AllalioDialogs(
            titleResId,
            messageResId,
            title,
            message,
            positiveTextResId,
            positiveText,
            negativeTextResId,
            negativeText,
            positiveClickListener,
            negativeClickListener,
            neutralTextResId,
            neutralText,
            view,
            dismissListener,
            cancellable,
            neutralClickListener
        ).create(context, themeResId)
    }
}
