/*
 * Callbacks the adapter raises on its owner, each carrying the resolved InitialDutiesItem instead
 * of a row position, plus a request to hide the keyboard.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter

import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem

interface IInitialDutiesAdapter {

    fun onGoClick(item: InitialDutiesItem)
    fun onVideoClick(item: InitialDutiesItem, position: Int)
    fun sendDuty(value: String, item: InitialDutiesItem)
    fun showTimeDialog(item: InitialDutiesItem)
    fun hideKeyboard()
}
