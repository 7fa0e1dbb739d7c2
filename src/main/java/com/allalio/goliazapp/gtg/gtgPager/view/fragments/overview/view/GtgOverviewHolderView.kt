/*
 * Row display operations: value text, arrow, label text and icon resource.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

interface GtgOverviewHolderView {
    fun showValue(value: String)

    fun showFollowingArrow()

    fun showField(field: String)

    fun showIcon(icon: Int)
}
