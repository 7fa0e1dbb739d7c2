/*
 * Pairs a tab title with the fragment shown for that page.
 */
package com.allalio.goliazapp.gtg.gtgPager.model

import androidx.fragment.app.Fragment

data class GtgPage(val title: String, val fragment: Fragment)
