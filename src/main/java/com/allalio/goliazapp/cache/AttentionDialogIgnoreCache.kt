/*
 * Persists one boolean flag under a single fixed key through the BaseCache helpers, so callers can
 * save, read and clear it.
 */
package com.allalio.goliazapp.cache

import android.content.Context

class AttentionDialogIgnoreCache(var context: Context) : BaseCache() {

    fun clearHasIgnoredAttentionDialog() {
        removeValue(context, "KEY_LOCATION_PERMISSION")
    }

    fun getHasIgnoredAttentionDialog(): Boolean {
        return getBoolean(context, "KEY_LOCATION_PERMISSION")
    }

    fun saveHasIgnoredAttentionDialog(hasPermissions: Boolean) {
        saveBoolean(context, "KEY_LOCATION_PERMISSION", hasPermissions)
    }
}
