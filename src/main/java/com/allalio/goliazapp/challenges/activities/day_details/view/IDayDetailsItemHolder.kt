/*
 * Lets a row holder report a click by position alone.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

interface IDayDetailsItemHolder {
    fun onVideoClick(position: Int)
}
