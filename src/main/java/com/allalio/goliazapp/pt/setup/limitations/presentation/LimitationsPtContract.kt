/*
 * Defines the two sides of the limitations screen. The presenter receives clicks, replacement
 * choices and lifecycle calls, and it drives the view to show the list, a download progress
 * indicator and single-row updates. Around a video download, the presenter calls startLoading,
 * then setDownloadProgress as data changes, then stopLoading.
 */
package com.allalio.goliazapp.pt.setup.limitations.presentation

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements

import java.util.TreeSet

interface LimitationsPtContract {

    interface LimitationsPtView {
        fun initLimitations(items: ArrayList<ExoReplacements>)
        fun updateRecyclerView()
        fun setDownloadProgress(progressPercentage: Int)
        fun startLoading(id: Int, position: Int)
        fun stopLoading()
        fun showMandatoryIncludedMessage()
        fun showMandatoryExcludedMessage()
        fun updateItemAt(replacement: ExoReplacements, position: Int)
        fun notifyUpdate()

        fun selectItem(position: Int)
        fun unselectItem(position: Int)
    }

    interface LimitationsPtPresenter {
        fun handleViewClick(item: ExoReplacements, position: Int)
        fun initialize()
        fun getLimitations(): ArrayList<ExoReplacements>
        /**
         * replacement is changed in place, and position is the row the view redraws afterwards.
         */
        fun onReplacementSelected(replacement: ExoReplacements, selectedItem: Exercise, removedExo: Exercise, position: Int, selected: TreeSet<ExoReplacements>)
        fun onStart()
        fun onDestroy()
    }
}
