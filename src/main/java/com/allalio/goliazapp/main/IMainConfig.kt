/*
 * Declares the four ways to build an Intent that opens the main screen, each carrying a post,
 * challenge or selection, plus the tab to show.
 */
package com.allalio.goliazapp.main

import android.content.Context
import android.content.Intent

interface IMainConfig {
    fun getStartIntent(context:Context , postId:Long , tab:String?): Intent
    fun getStartIntentForChallenge(context:Context , challengeId:Int , tab:String): Intent
    fun getStartIntent(context:Context , postId:Long , myGtgId: Int , tab:String, position: Int): Intent
    fun getStartIntentWithSelectionView(context:Context , positionToSelect: Int , postId:Int , tab:String?): Intent
}
