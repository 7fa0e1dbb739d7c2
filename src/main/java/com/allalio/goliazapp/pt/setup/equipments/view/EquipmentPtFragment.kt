/*
 * Shows the equipment setup list in a vertical RecyclerView and sends row toggles to an
 * EquipmentPtPresenter, which calls back through the contract methods to swap the list, show
 * dialogs or send a reload broadcast. onCreate builds the presenter and the broadcast manager.
 * onCreateView inflates the layout. onViewCreated restores the saved scroll state, builds the
 * adapter, applies the toolbar inset and only then calls presenter.initialize, so the adapter
 * already exists when the presenter pushes data. onSaveInstanceState stores the layout manager
 * state under LIST_STATE_KEY for the next onViewCreated.
 */
package com.allalio.goliazapp.pt.setup.equipments.view

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.pt.setup.equipments.presentation.EquipmentContract
import com.allalio.goliazapp.pt.setup.equipments.presentation.EquipmentPtPresenter
import com.allalio.goliazapp.pt.setup.equipments.view.adapter.EquipmentAdapter
import com.allalio.goliazapp.pt.setup.equipments.view.adapter.IEquipmentAdapter
import com.allalio.goliazapp.pt.setup.shared.BasePtFragment
import com.allalio.goliazapp.shared.helpers.DialogsHelper

class EquipmentPtFragment : BasePtFragment(), EquipmentContract.EquipmentPtFragmentView,
    IEquipmentAdapter {
    /**
     * Saved list scroll state, read from the restored bundle in onViewCreated and applied in
     * initAdapter.
     */
    var layoutState: Parcelable? = null
    /**
     * Set in onCreate only when a context is attached; while it is null, notifyEquipmentsFragment
     * sends nothing.
     */
    private var dataLoadBroadcast: LocalBroadcastManager? = null
    /**
     * Assigned in initAdapter during onViewCreated; calling updateData before then throws because
     * the property is still uninitialized.
     */
    lateinit var adapter: EquipmentAdapter
    /**
     * Created in onCreate with this fragment as its view, and told about destruction in onDestroy.
     */
    lateinit var presenter: EquipmentPtPresenter
    private val LIST_STATE_KEY = "LIST_STATE_KEY"

    /**
     * Sends an intent with the action "LIMITATIONS_RELOAD_ACTION"; only receivers registered with
     * the same LocalBroadcastManager in this process get it.
     */
    override fun notifyEquipmentsFragment() {
        dataLoadBroadcast?.sendBroadcast(Intent("LIMITATIONS_RELOAD_ACTION"))
    }

    /**
     * Replaces the whole list; the adapter keeps the passed list itself, not a copy, and redraws
     * every row.
     */
    override fun updateData(items: ArrayList<Equipment>) {
        adapter.updateItems(items)
    }

    override fun setupTextBottomInfo(textView: TextView, fullTextRes: Int) {
        textView.text = getString(fullTextRes)
    }

    /**
     * Reached from a row tap through the adapter; the presenter decides whether the toggle is
     * allowed or a mandatory message is shown.
     */
    override fun enableOrDisableEquipment(item: Equipment) {
        presenter.enableOrDisableEquipment(item)
    }

    override fun showMandatoryIncludedMessage() {
            DialogsHelper.showSimpleMessage(
                context, getString(R.string.attention), getString(R.string.pt_setup_mandatory_message), getString(R.string.ok_uppercase)
            )
    }

    override fun showMandatoryExcludedMessage() {
        DialogsHelper.showSimpleMessage(
            context, getString(R.string.attention), getString(R.string.pt_setup_excluded_message), getString(R.string.ok_uppercase)
        )
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    private fun initUi(view: View) {
        initAdapter(view)
    }

    /**
     * Turns the status bar's top inset into the toolbar's top margin, so a 24px status bar gives a
     * 24px top margin. The listener removes itself after its first run so the margin is set once,
     * and it returns the insets unchanged.
     */
    private fun initInsets() {
            ViewCompat.setOnApplyWindowInsetsListener(view!!.findViewById<View>(R.id.linearToolbar)) {
                    _: View?, insets: WindowInsetsCompat ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val layoutParams =
                    view!!.findViewById<View>(R.id.linearToolbar).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(
                    0,
                    systemBars.top,
                    0,
                    0
                )
                view!!.findViewById<View>(R.id.linearToolbar).layoutParams = layoutParams
                // Insets are applied only once
                ViewCompat.setOnApplyWindowInsetsListener(view!!.findViewById<View>(R.id.linearToolbar), null)
                insets
            }
    }

    /**
     * The adapter starts with an empty list and gets items later through updateData.
     */
    private fun initAdapter(view: View) {
        adapter = EquipmentAdapter(context!!, ArrayList(), this)

        view.findViewById<RecyclerView>(R.id.recycler).setVerticalFadingEdgeEnabled(true)
        // Runs after layout, when the list height is known; the fading edge is one fifth of it, so
        // a 1000px list fades over 200px.
        view.findViewById<RecyclerView>(R.id.recycler).post {
            view.findViewById<RecyclerView>(R.id.recycler).setFadingEdgeLength(view.findViewById<RecyclerView>(R.id.recycler).height/5)
            view.findViewById<RecyclerView>(R.id.recycler).scrollTo(20,0)
            view.findViewById<RecyclerView>(R.id.recycler).invalidate()
        }
        val layoutManager =
            LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        // The state is restored before any items exist; the layout manager keeps it and applies it
        // at a later layout.
        if (layoutState != null) {
            view.findViewById<RecyclerView>(R.id.recycler).layoutManager?.onRestoreInstanceState(layoutState)
        }
        view.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /* LIFECYCLE */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null on first creation, which leaves layoutState null and the list starting at the top.
        if (savedInstanceState != null) {
            layoutState = savedInstanceState.getParcelable(LIST_STATE_KEY)
        }
        initUi(view)
        initInsets()

        // Comes after initUi so that the adapter is ready for any data the presenter delivers.
        presenter.initialize()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = EquipmentPtPresenter(this)

        if(context != null) {
            dataLoadBroadcast = LocalBroadcastManager.getInstance(requireContext())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pt_equipment, container, false)
    }

    /**
     * If the view is already gone, null is stored under the key and the restore step is skipped
     * later.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val parcelable =
            view?.findViewById<RecyclerView>(R.id.recycler)?.layoutManager?.onSaveInstanceState()
        outState.putParcelable(LIST_STATE_KEY, parcelable)
    }
}
