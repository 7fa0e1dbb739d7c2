/*
 * Shows one premium list item in a RecyclerView row and reports taps on the row to the listener.
 * The whole row view is registered as the click target once, in init. bind runs each time the row
 * is reused: it sets the three labels and switches the lock overlay and the "new" badge on or off.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem
import com.allalio.goliazapp.premium.premiumlist.view.interfaces.IBasePremiumViewHolderListener
import com.allalio.goliazapp.shared.views.FontTextView

class BaseSupersetWorkoutViewHolder(
    var view: View,
    var listener: IBasePremiumViewHolderListener
) : RecyclerView.ViewHolder(view), View.OnClickListener {

    init {
        view.setOnClickListener(this)
    }

    fun bind(item: BaseItem, hasSubscription: Boolean){
        view.findViewById<FontTextView>(R.id.nameTv).text = item.title
        view.findViewById<FontTextView>(R.id.wodLabel).text = item.rankLabel
        view.findViewById<FontTextView>(R.id.repsLabel).text = item.subtitle
        // The overlay is shown only when the user has no subscription and the item is not free;
        // either condition alone hides it.
        view.findViewById<View>(R.id.overlayV).visibility = if(hasSubscription || item.isFree) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.newLayout).visibility = if(item.isNew) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // The position is read at click time, so it follows the row's current place in the
        // adapter.
        listener.onBaseItemClick(bindingAdapterPosition)
    }


}
