/*
 * Shows one ShopItem's image and title in a row and reports taps anywhere on the row to the
 * listener.
 */
package com.allalio.goliazapp.training.view.shop.view

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.training.view.shop.models.ShopItem

class ShopItemViewHolder(view: View, var listener: IShopItemViewHolder) : BaseAdapter.ViewHolder<ShopItem>(view) {

    init {
        view.setOnClickListener { onShopClick() }
    }

    private fun onShopClick() {
        // The position is read when the tap happens, not at bind time, so it follows the row's
        // current adapter slot.
        listener.onShopPositionClick(bindingAdapterPosition)
    }

    fun bindItem(item: ShopItem) {
        view.findViewById<AppCompatImageView>(R.id.shopImage).setImageResource(item.imageRedId)
        view.findViewById<FontTextView>(R.id.shopTitle).text = item.title
    }

}
