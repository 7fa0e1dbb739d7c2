/*
 * Clears local user data on logout: the session and feed managers looked up through DataManager,
 * the profile and gtg caches passed in, and the ignored-attention-dialog flag. The stored context
 * is not read here.
 */
package com.allalio.goliazapp.shared.helpers

import android.content.Context

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.cache.AttentionDialogIgnoreCache
import com.allalio.goliazapp.feed.data.FeedManager
import com.allalio.goliazapp.gtg.data.cache.GtgCache
import com.allalio.goliazapp.profile.data.cache.ProfileCache
import com.allalio.goliazapp.session.data.manager.SessionManager

class LogoutHelper(var context: Context) {

    fun clearCache(profileCache: ProfileCache, gtgCache: GtgCache,  attentionDialogIgnoreCache: AttentionDialogIgnoreCache){
        // Apagar os caches
        DataManager.getManager(SessionManager::class.java).clear()
        DataManager.getManager(FeedManager::class.java).clear()
        profileCache.clearUserProfileCache()
        gtgCache.clearCache()
        attentionDialogIgnoreCache.clearHasIgnoredAttentionDialog()
    }
}
