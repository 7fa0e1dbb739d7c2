/*
 * Feeds the shop list. Rows inflate from fragment_shop_item and bind by index into items. Row taps
 * come back here as positions, which are mapped back to a ShopItem for the listener.
 */
package com.allalio.goliazapp.training.view.shop.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.training.view.shop.models.ShopItem

class ShopRvAdapter(var context: Context, var items: ArrayList<ShopItem>, var listener: IShopRvAdapter) : RecyclerView.Adapter<ShopItemViewHolder>(), IShopItemViewHolder {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ShopItemViewHolder, position: Int) {
        holder.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopItemViewHolder {
        // Passing false for attachToRoot leaves adding the view to the RecyclerView itself.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_shop_item, parent, false)
        // The adapter itself is each row's click callback.
        return ShopItemViewHolder(view, this)
    }

    override fun onShopPositionClick(position: Int) {
        // Uses the same items list as binding, so a position maps to the item shown in that row.
        listener.onShopItemClick(items[position])
    }
}
