/*
 * A card that inflates the crosstrain item layout into itself, fills its text and image from XML
 * attributes, and sizes the image as a square whose side is the given width.
 */
package com.allalio.goliazapp.training.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.allalio.goliazapp.R

import kotlinx.android.synthetic.main.training_crosstrain_item.view.*

class CrosstrainCardView : LinearLayout {

	// Used as both the width and the height of the image.
	var imageWidth:Int

	constructor(context: Context, attrs: AttributeSet, imageWidth:Int) : super(context, attrs) {
		this.imageWidth = imageWidth
		LinearLayout.inflate(context, R.layout.training_crosstrain_item, this)

		val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CrosstrainCardView, 0, 0)
		try {
			val description = a.getString(R.styleable.CrosstrainCardView_itemTitle)
			val imgRes = a.getInt(R.styleable.CrosstrainCardView_itemImgRes, -1)
			descriptionTv.text = description
			image.setImageResource(imgRes)
			image.layoutParams = ViewGroup.LayoutParams(this.imageWidth, this.imageWidth)
		} finally {
			// Done in finally so the TypedArray is recycled even if a setter above throws.
			a.recycle()
		}
	}


}
