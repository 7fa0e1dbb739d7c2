package com.allalio.goliazapp.cache

import android.content.Context
import com.allalio.goliazapp.base.SPM

/**
 * Base of the small caches kept in the app's preferences.
 */
open class BaseCache {

    fun getBoolean(context: Context, key: String): Boolean {
        return SPM.getBooleanValue(context, key, false)
    }

    fun saveBoolean(context: Context, key: String, value: Boolean) {
        SPM.setBooleanValue(context, key, value)
    }

    fun removeValue(context: Context, key: String) {
        SPM.removeBy(context, key)
    }
}
