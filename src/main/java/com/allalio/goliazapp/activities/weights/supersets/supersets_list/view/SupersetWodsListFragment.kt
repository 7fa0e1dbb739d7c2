/*
 * Displays the superset workout list on top of BasePremiumList and hands all data work to a
 * SupersetWodsListFragmentPresenter. The presenter is built in onCreate from the SupersetExo in
 * the fragment arguments. It is asked for the first load in onViewCreated and released in
 * onDestroy. Item requests, clicks and user refreshes from the base list are forwarded to it, and
 * it sends results back through showData.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_list.view

import android.os.Bundle
import android.view.View

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetMapper
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.weights.supersets.supersets_list.presentation.SupersetWodsListFragmentPresenter
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList

import java.util.LinkedList

class SupersetWodsListFragment : BasePremiumList(), ISupersetWodsListFragment {
    lateinit var supersetWodsPresenter: SupersetWodsListFragmentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment needs arguments holding "EXTRA_SUPERSET"; if either is absent, the !!
        // operators throw here.
        val supersetExo: SupersetExo = arguments!!.getParcelable("EXTRA_SUPERSET")!!
        // Creating the presenter in onCreate ensures it exists before onViewCreated calls
        // initialize and before the base list asks for items.
        supersetWodsPresenter = SupersetWodsListFragmentPresenter(
            this,
            supersetExo,
            SupersetRouter(context!!),
            SupersetMapper(context!!)
        )
    }

    override fun getAllItems(): LinkedList<BaseItem> {
        return supersetWodsPresenter.getItems()
    }

    override fun handleItemClick(data: BaseItem?) {
        supersetWodsPresenter.handleItemClick(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        supersetWodsPresenter.initialize()
    }

    override fun showData(list: LinkedList<BaseItem>) {
        updateData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the presenter from its managers stops loading callbacks from reaching this
        // destroyed fragment.
        supersetWodsPresenter.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        updateNavigationTitle(
            "Weight Supersets", getString(R.string.supersets),
            1
        )
    }

    /**
     * Only a reload is requested here; the indicator is cleared later, when the presenter's
     * load-finished callback calls setRefresh(false).
     */
    override fun onUserRefresh() {
        supersetWodsPresenter.refresh()
    }
}
