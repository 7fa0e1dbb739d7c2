/*
 * Shows the training plan description on the workload overview screen. The presenter is created in
 * onCreate, asked to load in onViewCreated once the layout exists, and detached in onDestroy. The
 * description arrives through loadDescription, which renders it as HTML with clickable links.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.overview.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.pt.trainingplans.workload.overview.presentation.WorkloadOverviewPresenter
import com.allalio.goliazapp.shared.helpers.StringHelper
import com.allalio.goliazapp.shared.views.FontTextView

class WorkloadOverviewFragment: BaseFragment(), IWorkloadOverviewFragment {

    lateinit var presenter : WorkloadOverviewPresenter

    override fun loadDescription(description: String) {
        // The presenter's reload callback can arrive while no view exists, so a missing view or
        // text view is ignored.
        if(view?.findViewById<FontTextView>(R.id.descriptionTv)!=null) {
            view!!.findViewById<FontTextView>(R.id.descriptionTv).text = StringHelper.getStringFromHtml(description)
            view!!.findViewById<FontTextView>(R.id.descriptionTv).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before onCreateView, so it listens for reloads even while no view exists.
        presenter = WorkloadOverviewPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.workload_overview_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.initialize()
    }
}
