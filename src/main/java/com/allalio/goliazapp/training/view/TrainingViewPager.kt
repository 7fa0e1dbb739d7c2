/*
 * A ViewPager whose swiping can be switched off and whose height follows its tallest child. While
 * paging is disabled, both touch interception and touch handling return false, so the pager
 * consumes no touches. setPageScrollEnabled can toggle this at any time.
 */
package com.allalio.goliazapp.training.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class TrainingViewPager : ViewPager {
	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	private var isPageScrollEnabled = true

	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		return if (isPageScrollEnabled) {
			super.onInterceptTouchEvent(event)
		} else
			false
	}

	/**
	 * Measures normally first, then overrides the height. For example, children that are 300 and
	 * 450 pixels tall give the pager an exact height of 450. With no children, tallest stays 0.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)

		val childCount = childCount
		var tallest = 0
		for (i in 0 until childCount) {
			val view = getChildAt(i)
			// An unspecified height lets each child report its natural height instead of being
			// bounded by the pager's spec.
			view.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
			val height = view.measuredHeight
			if (height > tallest) {
				// Keeps the height of the tallest child seen so far.
				tallest = height
			}
		}
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(tallest, MeasureSpec.EXACTLY))
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		return if (isPageScrollEnabled) {
			super.onTouchEvent(event)
		} else
			false
	}

	fun setPageScrollEnabled(isPageScrollEnabled: Boolean) {
		this.isPageScrollEnabled = isPageScrollEnabled
	}

}
