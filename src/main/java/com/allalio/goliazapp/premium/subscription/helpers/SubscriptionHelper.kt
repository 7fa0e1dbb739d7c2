/*
 * Builds a subscription token by SHA-256 hashing the user id followed directly by the product id,
 * then Base64-encoding the digest into a string.
 */
package com.allalio.goliazapp.premium.subscription.helpers

import android.util.Base64

import com.allalio.goliazapp.shared.utils.EncriptionUtils

class SubscriptionHelper {

    companion object{
        fun getSubscriptionToken(userId:Int, productId:String) : String{
            val urlString = userId.toString() + productId
            return Base64.encode(EncriptionUtils.hashSHA256(urlString), Base64.DEFAULT).decodeToString()
        }
    }
}
