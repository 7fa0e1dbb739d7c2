/*
 * Callback that receives the ShopItem a user tapped in the shop list.
 */
package com.allalio.goliazapp.training.view.shop.view

import com.allalio.goliazapp.training.view.shop.models.ShopItem

interface IShopRvAdapter {
    fun onShopItemClick(item: ShopItem)
}
