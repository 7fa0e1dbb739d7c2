/*
 * Draws a checkbox from an inflated layout that holds a title, a container and a check image, with
 * the title optionally taken from an XML attribute. select() grows all three views over 300 ms and
 * shows the check, while unSelect() shrinks them back to normal size over 200 ms and hides the
 * check. In both cases isSelected changes only in the check image's end action. Until that
 * animation finishes, isSelected still reports the previous state.
 */
package com.allalio.goliazapp.shared.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.allalio.goliazapp.R
import kotlinx.android.synthetic.main.layout_allalio_checkbox.view.*

class AllalioCheckBox : LinearLayout {

    companion object {
        private val LAYOUT : Int = R.layout.layout_allalio_checkbox
        const val MAX_TEXT_SCALE = 1.2f
        const val MAX_CHECKBOX_SCALE = 1.2f
        const val BASE_SCALE = 1f
        /**
         * Base animation length in milliseconds. select() uses 200 * 3 / 2 = 300 ms, computed in
         * Long, and unSelect() uses 200 ms.
         */
        const val duration = 200
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    fun init(attrs: AttributeSet? = null){
        // Inflation must come before any titleTv access, because the synthetic view properties
        // find their views among the inflated children.
        View.inflate(context, LAYOUT, this)

        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AllalioCheckBox)
            // Index 0 is the first entry of the AllalioCheckBox styleable. Without that attribute,
            // the layout's own title text stays.
            if(array.hasValue(0)) {
                val title = array.getString(0)
                this.titleTv.text = title
            }
            array.recycle()
        }

    }

    fun select(){
        this.titleTv.animate().scaleX(MAX_TEXT_SCALE).scaleY(MAX_TEXT_SCALE).setDuration(duration.toLong()*3/2)
        this.container.animate().scaleX(MAX_CHECKBOX_SCALE).scaleY(MAX_CHECKBOX_SCALE).setDuration(duration.toLong()*3/2)
        // The check is made visible before it grows, so its scale-up can be seen.
        checkIv.visibility = View.VISIBLE
        this.checkIv.animate().scaleX(MAX_CHECKBOX_SCALE).scaleY(MAX_CHECKBOX_SCALE).setDuration(duration.toLong()*3/2).withEndAction({
            this.isSelected = true
        })
    }

    fun unSelect(){
        this.titleTv.animate().scaleX(BASE_SCALE).scaleY(BASE_SCALE).setDuration(duration.toLong())
        this.container.animate().scaleX(BASE_SCALE).scaleY(BASE_SCALE).setDuration(duration.toLong())
        this.checkIv.animate().scaleX(BASE_SCALE).scaleY(BASE_SCALE).setDuration(duration.toLong()).withEndAction({
            // The check is hidden only after it has shrunk back to scale 1, so the shrink stays
            // visible.
            checkIv.visibility = View.INVISIBLE
            this.isSelected = false
        })
    }

}
