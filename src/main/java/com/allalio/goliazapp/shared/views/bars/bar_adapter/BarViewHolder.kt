/*
 * Builds one bar label and styles it by selection. The init block fixes the label's width once and
 * routes taps to the adapter. The adapter calls bind on every rebind.
 */
package com.allalio.goliazapp.shared.views.bars.bar_adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView
import kotlin.math.roundToInt

class BarViewHolder(view: View, hasFixedWidth: Boolean, width: Int, var listener: IBarViewHolder, var context: Context?) : RecyclerView.ViewHolder(view) {

    init {
        // The label fills the row's height. Its width stays WRAP_CONTENT unless a positive width
        // is found below.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        if (hasFixedWidth) {
            lp.width = width
        } else {
            // The fallback is 22% of screen width. For example, 1080 px gives 237.6, which rounds
            // to 238. Without a context it returns 0, so the label wraps its text.
            val width = getDefaultWidth()
            if (width > 0) {
                lp.width = width
            }
        }
        itemView.findViewById<FontTextView>(R.id.tv).layoutParams = lp
        itemView.setOnClickListener {
            // bindingAdapterPosition is read at tap time, so the adapter receives the row's
            // current index.
            listener.onItemClick(bindingAdapterPosition)
        }
    }

    private fun getDefaultWidth(): Int {
        return (context?.let { DimensionUtils.screenWidth(it) }?.times(0.22))?.roundToInt() ?: 0
    }

    fun bind(item: String, selectedPos: Int) {
        itemView.findViewById<FontTextView>(R.id.tv).text = item
        // The selected row gets white bold text and the others darker_white light text. Colours
        // are skipped when context is null, but the typeface still changes.
        if (selectedPos == bindingAdapterPosition) {
            context?.let { itemView.findViewById<FontTextView>(R.id.tv).setTextColor(it.getColor(R.color.white)) }
            itemView.findViewById<FontTextView>(R.id.tv).setTypeface("fonts/montserrat/Montserrat-Bold.otf")
        } else {
            context?.let {itemView.findViewById<FontTextView>(R.id.tv).setTextColor(it.getColor(R.color.darker_white)) }
            itemView.findViewById<FontTextView>(R.id.tv).setTypeface("fonts/montserrat/Montserrat-Light.otf")
        }
    }
}
