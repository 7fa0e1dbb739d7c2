package com.allalio.goliazapp.training.view.shop.models

import android.net.Uri
import android.os.Parcelable

import java.util.Locale

import kotlinx.android.parcel.Parcelize

/**
 * Parcelable, so an item can be passed through bundles and intents.
 */
@Parcelize()
data class ShopItem(var title: String, var imageRedId: Int, var url: String) : Parcelable {

	companion object {
		const val SHORTS_URL = "shorts"
		const val HOODIES_URL = "hoodies"
		const val PANTS_URL = "pants"
		const val SHIRTS_URL = "shirts"
		const val GEAR_URL = "accessories"

		const val SHOP_PRODUCT_URL = "product-category"
		const val BASE_URL = "shop.example"
		const val SCHEME = "https"
	}

	/**
	 *
	 * Get url like:
	 * <scheme>://<host>/pt/product-category/shirts
	 * where pt is the lang symbol.
	 *
	 */
	fun getUrlbyLocale(): String {

		val langStr = Locale.getDefault().language

		// Only these five languages get a path prefix; French gives fr/product-category/shirts,
		// and any other language drops the prefix.
		return if (langStr == Locale.ITALIAN.language || langStr == "es" || langStr == Locale.GERMAN.language || langStr == "pt" || langStr == Locale.FRENCH.language) {
			/**
			 * The system language is one of the localized shop languages,
			 * so link to the url for that language.
			 */
			getUrlWithLanguage(langStr)
		} else {
			/**
			 * Otherwise open the url without a language route.
			 */
			getUrlWithLanguage("")
		}
	}

	/**
	 *
	 * build an URI from the ShopItem model
	 * @param lang      add a route to the url path. e.g.: "pt"
	 * @return          build a uri like: <scheme>://<host>/pt/product-category/shirts
	 */
	private fun getUrlWithLanguage(lang: String): String {
		val uriBuilder = Uri.Builder()
				.scheme(SCHEME)
				.authority(BASE_URL)
		// An empty lang adds no segment, so the path starts at product-category.
		if (lang.isNotEmpty())
			uriBuilder.appendPath(lang)

		uriBuilder.appendPath(SHOP_PRODUCT_URL)
				.appendPath(url)
				.build()


		return uriBuilder.toString()
	}

}
