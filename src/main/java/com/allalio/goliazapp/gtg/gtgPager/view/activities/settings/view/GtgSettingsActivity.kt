/*
 * Shows the group settings as a sectioned list and implements GtgSettingsView so the presenter can
 * drive it. onCreate builds the presenter, which calls initUi with the current group to add
 * sections. Row taps arrive in onItemClickOn and open edit or member screens, a report dialog or a
 * leave confirmation, which then call the presenter. Presenter callbacks change the spinner,
 * dialogs and toasts, mostly inside runOnUiThread. onDestroy passes the call on to the presenter
 * so it detaches its listeners.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.activities.FormActivity
import com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.presentation.GtgSettingsPresenter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.sections.GtgSettingsSection
import com.allalio.goliazapp.gtg.helpers.GtgRouter
import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.shared.utils.KeyboardUtil
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class GtgSettingsActivity : FormActivity(), GtgSettingsView, GtgSettingsSection.IGtgSectionListener {

    /**
     * Used only to send the unsubscribe broadcast before the screen closes.
     */
    lateinit var localNightModeBroadcastManager: LocalBroadcastManager
    lateinit var presenter: GtgSettingsPresenter

    /**
     * Assigned in showReportDialog before the dialog is shown; its button listeners dismiss it,
     * and they can only fire after that assignment.
     */
    lateinit var reportDialog: AlertDialog
    /**
     * Created with the activity but filled only in initUi, so it stays empty when no group is
     * loaded.
     */
    var adapter = SectionedRecyclerViewAdapter()

    companion object {
        @JvmField
        val LAYOUT = R.layout.activity_gtg_settings

        // Tags under which initUi adds each section to the adapter.
        const val SECTION_LEAVE_GTG = "SECTION_LEAVE_GTG"
        const val SECTION_REPORT_GTG = "SECTION_REPORT_GTG"
        const val SECTION_ADMIN_GTG = "SECTION_ADMIN_GTG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.gtg_settings))

        localNightModeBroadcastManager = LocalBroadcastManager.getInstance(this)

        // initialize may call initUi right away, which looks up the RecyclerView, so this must run
        // after super.onCreate has set up the content.
        presenter = GtgSettingsPresenter(this, GtgRouter(this))
        presenter.initialize()
    }

    override fun getLayoutResource() = LAYOUT

    override fun initUi(gtg: Gtg) {
        findViewById<RecyclerView>(R.id.gtgSettingsRv).layoutManager = LinearLayoutManager(this)

        // A creator gets one admin section with two rows, edit and manage members; anyone else
        // gets a report section and then a leave section, one row each.
        if (gtg.is_gtg_creator) {
            val sectionSettingsList = ArrayList<String>()
            sectionSettingsList.add(getString(R.string.edit_gtg))
            sectionSettingsList.add(getString(R.string.manage_members))
            adapter.addSection(SECTION_ADMIN_GTG, GtgSettingsSection(sectionSettingsList, this))
        }

        if (!gtg.is_gtg_creator) {
            adapter.addSection(SECTION_REPORT_GTG, GtgSettingsSection(arrayListOf(getString(R.string.report_gtg)), this))
            adapter.addSection(SECTION_LEAVE_GTG, GtgSettingsSection(arrayListOf(getString(R.string.leave_gtg)), this))
        }

        findViewById<RecyclerView>(R.id.gtgSettingsRv).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * A new dialog view is inflated on each call and replaces the previous reportDialog.
     */
    private fun showReportDialog() {
        val builder = AllalioDialogs.Builder(this)

        val view = layoutInflater.inflate(R.layout.layout_report_dialog, null, false)

        view.findViewById<FontTextView>(R.id.cancelTv).setOnClickListener {
            reportDialog.dismiss()
            KeyboardUtil.hideKeyboard(this)
            Utilities.hideKeyboardWith(this, findViewById<FrameLayout>(R.id.container))
        }
        view.findViewById<FontTextView>(R.id.submitTv).setOnClickListener {
            // The report is sent and the dialog closed only when the description passes the
            // mandatory-field check; the keyboard is hidden either way.
            if (areMandatoryFieldsValid(view.findViewById<FontEditText>(R.id.descriptionTv))) {
                presenter.sendGtgReport(view.findViewById<FontEditText>(R.id.descriptionTv).text.toString())
                reportDialog.dismiss()
            }
            Utilities.hideKeyboardWith(this, findViewById<FrameLayout>(R.id.container))
        }

        reportDialog = builder.view(view).build()
        reportDialog.show()
    }

    override fun updateLoading(isLoading: Boolean) {
        runOnUiThread {
            // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
            findViewById<View>(R.id.progressLoading).visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    override fun showUnsubscribError() {
        runOnUiThread {
            DialogsHelper.showErrorDialog(this, getString(R.string.gtg_unsubscribe_error_message))
        }
    }

    override fun updateGtgViewState() {
        // Sends a local broadcast with the action "BROADCAST_UNSUBSCRIBE", then closes this
        // screen.
        localNightModeBroadcastManager.sendBroadcast(Intent("BROADCAST_UNSUBSCRIBE"))
        finish()
    }

    private fun showUnsubscribeDialog() {
        // Only the yes button sends the request; the no button has a null listener.
        DialogsHelper.showComleteDialog(this, getString(R.string.gtg_unsubscribe_title),
                getString(R.string.fragment_feed_message_unsubscribe_confirmation),
                getString(R.string.yes), DialogInterface.OnClickListener { _, _ -> presenter.requestUnsubscribe() },
                getString(R.string.no), null)
    }

    /**
     * Rows are matched by their displayed text, built from the same string resources in initUi,
     * and position is not used. With two identical labels the first branch wins, and an unknown
     * label does nothing.
     */
    override fun onItemClickOn(position: Int, title: String) {
        when (title) {
            getString(R.string.edit_gtg) -> presenter.navigateToEditGtg()
            getString(R.string.manage_members) -> presenter.navigateToManageMembers()
            getString(R.string.report_gtg) -> showReportDialog()
            getString(R.string.leave_gtg) -> showUnsubscribeDialog()
        }
    }

    /**
     * isError true picks the failure text, false the confirmation; the toast is posted on the UI
     * thread.
     */
    override fun showReportToast(isError: Boolean) {
        val message = if (isError) getString(R.string.report_send_error)
        else getString(R.string.report_sent_message)
        runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }


}
