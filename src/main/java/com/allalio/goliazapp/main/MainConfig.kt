/*
 * Builds the Intents that open MainActivity, each in a fresh task, with its payload passed as
 * extras under the key constants below. The receiving activity reads them back by these same keys
 * and types: the post id is always a Long, while the challenge id, the id stored under
 * EXTRA_GTG_ID and the selection position are Ints. Every builder sets the tab under
 * EXTRA_TAB_ITEM. getStartIntentWithSelectionView reuses the post builder and then adds the
 * selection position, so any change to the post builder also changes that Intent.
 */
package com.allalio.goliazapp.main

import android.content.Context
import android.content.Intent

import com.allalio.goliazapp.main.view.MainActivity

class MainConfig {
    companion object : IMainConfig {

        const val EXTRA_ITEM_ID:String = "EXTRA_ITEM_ID"
        const val EXTRA_CHALLENGE_ID:String = "EXTRA_CHALLENGE_ID"
        const val EXTRA_GTG_ID:String = "EXTRA_GTG_ID"
        const val EXTRA_SELECT_POSITION:String = "EXTRA_SELECT_POSITION"
        const val EXTRA_TAB_ITEM:String = "EXTRA_TAB_ITEM"
        override fun getStartIntent(context:Context, postId:Long, tab: String?): Intent {
            val intent: Intent = Intent(context, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK ends whatever activities the task already holds,
            // so MainActivity starts as the task's only activity and the caller needs no Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.removeExtra(EXTRA_TAB_ITEM)
            intent.removeExtra(EXTRA_ITEM_ID)
            // The tab may be null here, in which case a null String is stored under the key.
            intent.putExtra(EXTRA_TAB_ITEM, tab)
            intent.putExtra(EXTRA_ITEM_ID, postId)
            return intent
        }
        override fun getStartIntentWithSelectionView(context: Context , positionToSelect: Int, postId: Int, tab: String?): Intent {
            // The Int post id is widened to Long so that the receiver reads EXTRA_ITEM_ID with the
            // same type whichever builder made the Intent.
            val intent = getStartIntent(context, postId.toLong(), tab)
            intent.putExtra(EXTRA_SELECT_POSITION, positionToSelect)
            return intent
        }
        override fun getStartIntentForChallenge(context:Context, challengeId:Int, tab: String): Intent {
            val intent: Intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.removeExtra(EXTRA_TAB_ITEM)
            intent.removeExtra(EXTRA_CHALLENGE_ID)
            intent.putExtra(EXTRA_TAB_ITEM, tab)
            intent.putExtra(EXTRA_CHALLENGE_ID, challengeId)
            return intent
        }
        /**
         * Fills all four extras (tab, post id, the EXTRA_GTG_ID id and the selection position) in
         * one Intent, and unlike the other builders its tab is non-null.
         */
        override fun getStartIntent(
            context: Context,
            postId: Long,
            myGtgId: Int,
            tab: String,
            position: Int,
        ): Intent {
            val intent: Intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.removeExtra(EXTRA_TAB_ITEM)
            intent.removeExtra(EXTRA_ITEM_ID)
            intent.removeExtra(EXTRA_GTG_ID)
            intent.removeExtra(EXTRA_SELECT_POSITION)
            intent.putExtra(EXTRA_TAB_ITEM, tab)
            intent.putExtra(EXTRA_ITEM_ID, postId)
            intent.putExtra(EXTRA_GTG_ID, myGtgId)
            intent.putExtra(EXTRA_SELECT_POSITION, position)
            return intent
        }
    }

}
