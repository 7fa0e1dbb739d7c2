/*
 * Builds the fixed list of shop categories. Each ShopItem pairs a localized title, a drawable and
 * the path segment used to build its link. Every call returns a new list ordered shirts, shorts,
 * hoodies, pants, gear.
 */
package com.allalio.goliazapp.training.view.shop.helpers

import android.content.Context

import com.allalio.goliazapp.R
import com.allalio.goliazapp.training.view.shop.models.ShopItem

import java.util.ArrayList

class ShopFactory{
	companion object {
		/**
		 * The Context is needed to resolve the localized title strings.
		 */
		fun getShopItems(context: Context) : ArrayList<ShopItem> {
			val arrayList = ArrayList<ShopItem>()
			arrayList.add(ShopItem(context.getString(R.string.shop_shirts), R.drawable.shop_tshirt, ShopItem.SHIRTS_URL))
			arrayList.add(ShopItem(context.getString(R.string.shop_shorts), R.drawable.shop_shorts, ShopItem.SHORTS_URL))
			arrayList.add(ShopItem(context.getString(R.string.shop_hoodies), R.drawable.shop_hoodies, ShopItem.HOODIES_URL))
			arrayList.add(ShopItem(context.getString(R.string.shop_pants), R.drawable.shop_pants, ShopItem.PANTS_URL))
			// The gear category's path segment is "accessories".
			arrayList.add(ShopItem(context.getString(R.string.shop_gear), R.drawable.shop_gear, ShopItem.GEAR_URL))
			return arrayList
		}
	}
}
