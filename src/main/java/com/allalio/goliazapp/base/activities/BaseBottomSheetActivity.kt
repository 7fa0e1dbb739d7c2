/*
 * Base activity that sizes a bottom sheet after layout so its collapsed form shows the sheet
 * container plus the first two rows of a list. initBottomSheet attaches the behavior and a state
 * callback, then registers a global layout listener. The first layout pass measures the rows, sets
 * the peek height and collapses the sheet, and every later pass only makes the container visible
 * if it is invisible. Subclasses react to collapse through onBottomSheetCollapsed, which the
 * callback calls whenever the sheet reaches the collapsed state.
 */
package com.allalio.goliazapp.base.activities

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class BaseBottomSheetActivity : BaseActivity() {
    lateinit var behavior: BottomSheetBehavior<ViewGroup>
    /**
     * Set on the first layout pass so the peek height is measured and applied once; later passes
     * go to the container check instead.
     */
    var ignoreGlobalLayout: Boolean = false
    var isCrosstrain: Boolean = false

    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback
        get() = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> onBottomSheetCollapsed()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }

    fun initBottomSheet(rootView: View, sheetView: ViewGroup, sheetContainer: ViewGroup, list: RecyclerView, container: ViewGroup, isCrosstrain: Boolean) {
        this.isCrosstrain = isCrosstrain

        behavior = BottomSheetBehavior.from(sheetView)
        behavior.addBottomSheetCallback(bottomSheetCallback)

        // Collapsed sheet shows the first two list items plus the sheet container
        var peekHeight = 0
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            if (!ignoreGlobalLayout) {
                ignoreGlobalLayout = true

                val layoutManager = list.layoutManager as LinearLayoutManager
                val lastItem = layoutManager.findLastVisibleItemPosition()

                // Rows are measured only once the list has height and positions 0 and 1 are both
                // laid out; otherwise the peek is just the sheet container. With rows of 120 and
                // 100 px and an 80 px container, the peek becomes 300 px.
                if (list.height > 0 && lastItem > 0) {
                    val itemCount = layoutManager.itemCount
                    val firstItem = layoutManager.findViewByPosition(0)

                    val firstItemHeight: Int
                    firstItemHeight =
                        if (itemCount > 0 && firstItem != null)
                            firstItem!!.height
                        else
                            0

                    val secondItem = layoutManager.findViewByPosition(1)

                    val secondItemHeight: Int
                    secondItemHeight =
                        if (itemCount > 1 && secondItem != null)
                            secondItem!!.height
                        else
                            0

                    peekHeight += firstItemHeight + secondItemHeight
                }

                peekHeight += sheetContainer.height
                behavior.peekHeight = peekHeight

                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {

                if (container.visibility == View.INVISIBLE) {
                    container.visibility = View.VISIBLE
                }
            }
        }
    }

    fun onBottomSheetExpanded() {
    }


    open fun onBottomSheetCollapsed() {
    }


}
