/*
 * Draws a pinned section header over the top of a RecyclerView and adds spacing below rows. On
 * each onDrawOver pass it inflates and binds the header of the first visible item through
 * StickyHeaderInterface, measures it to the list's width and draws it at the top. When a header
 * row reaches the pinned header's bottom edge, it shifts the pinned one up so it looks pushed off.
 * fixLayoutSize saves the measured height in mStickyHeaderHeight, which the touch listener added
 * in init uses to claim touches in that strip.
 */
package com.allalio.goliazapp.shared.decorations

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class StickyHeaderItemDecoration(recyclerView: RecyclerView, private val mListener: StickyHeaderInterface, private val itemSpacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * getHeaderPositionForItem maps any adapter position to its section header's position,
     * getHeaderLayout gives the layout resource to inflate for it, and bindHeaderData fills the
     * inflated view.
     */
    interface StickyHeaderInterface {
        fun bindHeaderData(header: View, headerPosition: Int)
        fun getHeaderPositionForItem(itemPosition: Int): Int
        fun getHeaderLayout(headerPosition: Int): Int
        fun isHeader(itemPosition: Int): Boolean
    }

    /**
     * Height of the most recently measured header; it stays zero until onDrawOver has measured
     * one.
     */
    private var mStickyHeaderHeight: Int = 0

    init {
        recyclerView.addOnItemTouchListener(
                object : RecyclerView.OnItemTouchListener {
                    override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent): Boolean {
                        // Returning true makes the RecyclerView send the gesture to the empty
                        // onTouchEvent below, so rows drawn under the pinned header do not receive
                        // taps in that strip.
                        return motionEvent.y <= mStickyHeaderHeight
                    }

                    override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {}

                    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
                }
        )
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val isHeader = mListener.isHeader(parent.getChildAdapterPosition(view))
        val adapter = parent.adapter

        // Every row except header rows and the last adapter item gets itemSpacing below it; with
        // no adapter attached, no offset is set.
        if (adapter?.let { parent.getChildAdapterPosition(view) != it.itemCount - 1 } == true && !isHeader) {
            outRect.bottom = itemSpacing
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        if (parent.childCount <= 0) return

        val topChild = parent.getChildAt(0)

        if (isNull(topChild)) return

        val topChildPosition = parent.getChildAdapterPosition(topChild)

        if (topChildPosition == RecyclerView.NO_POSITION) return

        // This is our sticky header view
        val currentHeader = getHeaderViewForItem(topChildPosition, parent)
        fixLayoutSize(parent, currentHeader)
        // Finds the row at the pinned header's bottom edge; if none overlaps it, nothing is drawn
        // this frame.
        val childInContact = getChildInContact(parent, currentHeader.bottom) ?: return

        val nextPosition = parent.getChildAdapterPosition(childInContact)

        if (mListener.isHeader(nextPosition)) {
            moveHeader(c, currentHeader, childInContact)

            return
        }

        drawHeader(c, currentHeader)
    }

    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }

    private fun moveHeader(c: Canvas, currentHeader: View, nextHeader: View) {
        c.save()
        // Example: a header 60 tall and a next header whose top is at 40 give a translate of -20,
        // so the header's bottom edge meets the next header.
        c.translate(0f, (nextHeader.top - currentHeader.height).toFloat())
        currentHeader.draw(c)
        c.restore()
    }

    private fun getChildInContact(parent: RecyclerView, contactPoint: Int): View? {
        val childCount = parent.childCount
        var childInContact: View? = null

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            // Adding itemSpacing counts the gap under a row as part of it, and the first child in
            // child order passing both tests wins.
            if (child.bottom + itemSpacing > contactPoint) {
                if (child.top <= contactPoint) {
                    // This child overlaps the contactPoint
                    childInContact = child

                    break
                }
            }
        }

        return childInContact
    }

    private fun getHeaderViewForItem(itemPosition: Int, parent: RecyclerView): View {
        val headerPosition = mListener.getHeaderPositionForItem(itemPosition)
        val layoutResId = mListener.getHeaderLayout(headerPosition)
        val header = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

        mListener.bindHeaderData(header, headerPosition)

        return header
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        // Specs for parent (RecyclerView)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        // Specs for children (headers)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams.height)

        view.measure(childWidthSpec, childHeightSpec)

        // The also block records the measured height before using it, so the touch strip matches
        // the drawn header's height.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight.also { mStickyHeaderHeight = it })
    }

    private fun isNull(view: View?): Boolean {
        return view == null
    }
}
