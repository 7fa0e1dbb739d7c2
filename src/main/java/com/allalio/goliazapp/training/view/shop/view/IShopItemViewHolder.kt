/*
 * Callback through which a shop row reports its tapped adapter position.
 */
package com.allalio.goliazapp.training.view.shop.view

interface IShopItemViewHolder {
    fun onShopPositionClick(position: Int)
}
