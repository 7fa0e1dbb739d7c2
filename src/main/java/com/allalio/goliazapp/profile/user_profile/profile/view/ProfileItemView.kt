/*
 * A row view that inflates item_profile into itself and fills its icon and label from the
 * profile_item_style attributes set in layout XML. Setup runs only when a context is present.
 */
package com.allalio.goliazapp.profile.user_profile.profile.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

class ProfileItemView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs){

    private lateinit var imgView : ImageView
    private lateinit var textTv : FontTextView
    private lateinit var valueTv : FontTextView

    // ===========================================================
    // Init
    // ===========================================================

    init {
        if (context != null) {
            val inflater = inflate(context, R.layout.item_profile, this)
            imgView = inflater.findViewById(R.id.image)
            textTv = inflater.findViewById(R.id.textTv)
            valueTv = inflater.findViewById(R.id.valueTv)

            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.profile_item_style)

            // attribute indices in profile_item_style: 0 = icon, 1 = text
            val text: String? = typedArray.getString(1)
            // A missing icon attribute leaves the image view as the layout defines it.
            val icon: Drawable? = typedArray.getDrawable(0)

            if (icon != null) imgView.setImageDrawable(icon)
            textTv.text = text

            // Recycling hands the typed array back to the system, so it has to come after both
            // reads.
            typedArray.recycle()
        }
    }

}
