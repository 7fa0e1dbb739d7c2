/*
 * Shows a training plan's workload as a list with sticky section headers and sends taps to a
 * presenter. onCreate builds the presenter from a workload factory, a plan helper and several
 * routers, passing the fragment itself as the view. It also registers a local broadcast receiver
 * that changes the list's bottom padding. onViewCreated then starts the presenter, and the data
 * comes back to the fragment through loadData. A tap travels from the row to the adapter, then to
 * onWorkloadItemClick, and from there to presenter.handleClick. onDestroy unregisters the receiver
 * and then releases the presenter.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter
import com.allalio.goliazapp.activities.crosstraining.helpers.CrosstrainingRouter
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter
import com.allalio.goliazapp.activities.routines.helpers.RoutinesRouter
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter
import com.allalio.goliazapp.main.view.MainFragment
import com.allalio.goliazapp.pt.trainingplans.helpers.TrainingPlanHelper
import com.allalio.goliazapp.pt.trainingplans.helpers.WorkloadFactory
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem
import com.allalio.goliazapp.pt.trainingplans.workload.workload.presentation.KtWorkloadFragmentPresenter
import com.allalio.goliazapp.pt.trainingplans.workload.workload.presentation.WorkloadContract
import com.allalio.goliazapp.shared.decorations.StickyHeaderItemDecoration
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils

class KtWorkloadFragment: MainFragment(), WorkloadContract.IWorkloadView, IWorkloadAdapter {

    /**
     * Set in onCreate, which the lifecycle runs before onViewCreated and before any click reaches
     * this fragment.
     */
    lateinit var presenter: KtWorkloadFragmentPresenter
    /**
     * Whether this has been initialized is what loadData uses to tell a first load from a refresh.
     */
    lateinit var adapter: WorkloadAdapter

    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives any single view of the
     * fragment.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "UPDATE_WORKLOAD_PADDING" -> {
                    val isFinishShowing =
                        intent.getBooleanExtra("EXTRA_IS_FINISH_SHOWING", false)
                    updatePadding(isFinishShowing)
                }
            }
        }
    }

    // Adds bottom space to the list while the finish view is showing, removes it otherwise. The
    // receiver stays registered after the view is gone, so a fragment without a view does nothing.
    private fun updatePadding(isFinishShowing: Boolean) {
        if (view?.findViewById<RecyclerView>(R.id.recycler) != null) {
            val padding = view!!.findViewById<RecyclerView>(R.id.recycler).paddingBottom
            // The footer is 8% of the screen height, so a screen height of 2000 gives 160.
            val footerPadding = (DimensionUtils.screenHeight(requireContext()) * 0.08).toInt()

            if (isFinishShowing) {
                // Padding is applied only when none is set yet, so repeated broadcasts do not
                // reapply it; setPadding also sets the left, top and right padding to 0.
                if (padding <= 0) {
                    view!!.findViewById<RecyclerView>(R.id.recycler).setPadding(0, 0, 0, footerPadding)
                }
            } else {
                if (padding > 0) {
                    view!!.findViewById<RecyclerView>(R.id.recycler).setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    override fun loadData(workloadData: ArrayList<WorkloadItem>) {
        // The first load builds the adapter, layout manager and sticky-header decoration. Later
        // loads only swap the data set, so the decoration is added to the list once. A load that
        // finishes before the view exists builds nothing; onViewCreated loads again.
        if (!this::adapter.isInitialized) {
            if (view == null) return
            // The fragment is passed as the delegate, so row taps come back to
            // onWorkloadItemClick.
            adapter = WorkloadAdapter(context, workloadData, this)
            if (view!!.findViewById<RecyclerView>(R.id.recycler) != null) {
                view!!.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)

                // The adapter also implements the decoration's header interface, and the
                // decoration uses it to find and draw the current section header.
                val headersDecor = StickyHeaderItemDecoration(view!!.findViewById<RecyclerView>(R.id.recycler), adapter, 5)
                view!!.findViewById<RecyclerView>(R.id.recycler).addItemDecoration(headersDecor)

                view!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
            }
        } else {
            adapter.updateDataSet(workloadData, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each collaborator is built from the fragment's context, which is attached by the time
        // onCreate runs.
        val workloadFactory = WorkloadFactory(context)
        val trainingPlanHelper = TrainingPlanHelper(context)
        val audiosRouter = AudiosRouter(context)
        val workoutsRouter = WorkoutsRouter(context)
        val crosstrainingRouter = CrosstrainingRouter(context)
        val supersetsWods = SupersetRouter(context)
        val exercisesRouter = ExercisesRouter(context)
        val strengthRouter = StrengthRouter(context)
        val routinesRouter = RoutinesRouter(context)
        presenter = KtWorkloadFragmentPresenter(
            this, workloadFactory, trainingPlanHelper,
            audiosRouter, workoutsRouter, crosstrainingRouter,
            supersetsWods, exercisesRouter, strengthRouter,
            routinesRouter
        )

        // A null context skips registration, and unregistration in onDestroy is skipped the same
        // way.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(broadcastReceiver, IntentFilter("UPDATE_WORKLOAD_PADDING")) }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pt_plan_workload, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the view exists, so the first loadData can find the recycler
        // and build the list.
        presenter.initialize()
    }

    override fun onDestroy() {
        // The receiver is removed first, so a late broadcast cannot reach a fragment that is being
        // torn down.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver) }
        presenter.onDestroy()
        super.onDestroy()
    }


    override fun onWorkloadItemClick(item: WorkloadItem) {
        // The fragment does not decide what a tap opens; it hands the item to the presenter.
        presenter.handleClick(item)
    }

    /**
     * Shows a single-button dialog telling the user the activity is already done.
     */
    override fun showActivityDoneError() {
        DialogsHelper.showSimpleMessage(
            context,
            getString(R.string.attention),
            getString(R.string.activity_is_done),
            getString(R.string.ok_uppercase)
        )
    }

}
