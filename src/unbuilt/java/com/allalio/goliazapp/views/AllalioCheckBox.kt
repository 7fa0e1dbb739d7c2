/*
 * A compound check box that inflates its own layout and can take a title text from XML attributes.
 * select() enlarges the title, container and check image together, and unSelect() shrinks them
 * back. Each method changes isSelected only when the check image's animation ends, so a read
 * during the animation still sees the old state.
 */
package com.allalio.goliazapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.allalio.goliazapp.R
import kotlinx.android.synthetic.main.layout_allalio_checkbox.view.*

class AllalioCheckBox : LinearLayout {

    // Without attributes, init only inflates the layout and keeps the layout's default title.
    constructor(ctx: Context): super(ctx) {
       init()
    }

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        init(attrs)
    }

    constructor(ctx: Context, attrs: AttributeSet?, style: Int) : super(ctx, attrs, style) {
        init(attrs)
    }

    fun init(attrs: AttributeSet? = null) {
        View.inflate(context, LAYOUT, this)

        // A null attribute set skips title reading entirely.
        attrs?.let { attributeSet ->
            val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.AllalioCheckBox)

            // Index 0 of the AllalioCheckBox styleable holds the title text
            if (attributes.hasValue(0)) {
                val title = attributes.getString(0)
                titleTv.text = title
            }
            // The TypedArray must be recycled after every read from it.
            attributes.recycle()
        }
    }

    fun select() {
        titleTv.animate().scaleX(MAX_TEXT_SCALE).scaleY(MAX_TEXT_SCALE).setDuration(300L)
        container.animate().scaleX(MAX_CHECKBOX_SCALE).scaleY(MAX_CHECKBOX_SCALE).setDuration(300L)

        // The check is made visible first so the enlarging animation can be seen.
        checkIv.visibility = View.VISIBLE

        checkIv.animate()
                .scaleX(MAX_CHECKBOX_SCALE)
                .scaleY(MAX_CHECKBOX_SCALE)
                .setDuration(300L)
                .withEndAction {
                    isSelected = true
                }
    }

    fun unSelect() {
        titleTv.animate().scaleX(BASE_SCALE).scaleY(BASE_SCALE).setDuration(duration.toLong())
        container.animate().scaleX(BASE_SCALE).scaleY(BASE_SCALE).setDuration(duration.toLong())

        checkIv.animate()
                .scaleX(BASE_SCALE)
                .scaleY(BASE_SCALE)
                .setDuration(duration.toLong())
                .withEndAction {
                    // Hiding waits until the shrink finishes, so the check image visibly shrinks
                    // before it disappears.
                    checkIv.visibility = View.INVISIBLE
                    isSelected = false
                }
    }

    companion object {
        private const val LAYOUT = R.layout.layout_allalio_checkbox
        const val MAX_TEXT_SCALE = 1.2F
        const val MAX_CHECKBOX_SCALE = 1.2F
        const val BASE_SCALE = 1F
        /**
         * The value is in milliseconds and is used only by unSelect; select uses a fixed 300.
         */
        const val duration = 200
    }
}
