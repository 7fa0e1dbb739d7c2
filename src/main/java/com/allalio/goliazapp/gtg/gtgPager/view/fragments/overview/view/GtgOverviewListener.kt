/*
 * Receives the adapter position of a row whose arrow was tapped.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

interface GtgOverviewListener {
    fun onOverviewArrowClick(position: Int)
}
