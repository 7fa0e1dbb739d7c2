package com.allalio.goliazapp.gtg.gtgPager.view

/**
 * Implemented by GtgPagerFragment, which passes itself to the presenter in onCreate.
 */
interface GtgPagerView{
    /**
     * Updates the toolbar title
     * @param name Group name
     */
    fun updateToolbarTitle(name:String)
}
