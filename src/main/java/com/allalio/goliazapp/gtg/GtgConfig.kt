/*
 * Holds constants for the GTG screens: the overview item count, position indices for overview,
 * feed, events and chat, a minimum profile item height, and layout resource ids.
 */
package com.allalio.goliazapp.gtg

import com.allalio.goliazapp.R

class GtgConfig {
    companion object {

        /**
         * Overview items
         */
        const val OVERVIEW_ITEMS_NR = 7

        /**
         * Positions configuration
         */
        const val OVERVIEW_POSITION = 0
        const val FEED_POSITION = 1
        const val EVENTS_POSITION = 2
        const val CHAT_POSITION = 3

        /**
         *  Layouts configuration
         */
        const val PROFILE_ITEM_MIN_H = 80

        @JvmField val LAYOUT_HOME = R.layout.fragment_home_gtg
        @JvmField val LAYOUT_MEMBERS_ACTIVITY = R.layout.activity_fragment_container
        @JvmField val LAYOUT_HOME_ITEM = R.layout.join_gtg_item_fragment
        @JvmField val LAYOUT_OVERVIEW = R.layout.fragment_gtg_overview
        @JvmField val LAYOUT_FEED = R.layout.fragment_gtg_feed
        @JvmField val LAYOUT_EVENTS = R.layout.fragment_gtg_events
        @JvmField val LAYOUT_MEMBERS = R.layout.fragment_gtg_members
    }

}
