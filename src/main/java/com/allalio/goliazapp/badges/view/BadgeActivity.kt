/*
 * Shows a list of badges and lets a tapped badge be saved as an image. onCreate builds the UI and
 * an empty adapter, then creates the presenter, which loads badges and calls back into updateData.
 * A tap stores a BadgeSaver for that bitmap and position in the presenter, then either requests
 * write-storage permission or goes straight to a yes/no dialog. Confirming the dialog saves
 * through the presenter and reports success or failure in a Snackbar.
 */
package com.allalio.goliazapp.badges.view

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.badges.BadgeConfig
import com.allalio.goliazapp.badges.helpers.BadgeSaver
import com.allalio.goliazapp.badges.models.Badge
import com.allalio.goliazapp.badges.presentation.BadgePresenter
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.challenges.adapters.ChallengeBadgesAdapter
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.shared.views.FontTextView
import com.google.android.material.snackbar.Snackbar

class BadgeActivity : BaseActivity(), ChallengeBadgesAdapter.IClickListener,
    IBadgeActivity {

    /**
     * Both fields are set in onCreate, and the !! uses below depend on onCreate having run.
     */
    private var presenter: BadgePresenter? = null
    private var mAdapter: ChallengeBadgesAdapter? = null

    override fun getLayoutResource(): Int = R.layout.activity_challenge_badge

    private fun setupRecycler() {

        findViewById<RecyclerView>(R.id.recyclerBadges).layoutManager = LinearLayoutManager(this)
        // The adapter starts empty; rows arrive later through updateData.
        mAdapter = ChallengeBadgesAdapter(this, ArrayList(), this)
        findViewById<RecyclerView>(R.id.recyclerBadges).adapter = mAdapter
    }

    private fun setupUI() {
        setToolbarTitle(R.string.challenges_badges_title)
    }

    /**
     * Only reached after onItemClick has set a BadgeSaver, because the positive action ends in
     * presenter.insertImage, which dereferences that saver.
     */
    private fun showDialogToSave() {
        AllalioDialogs.Builder(this)
            .title(R.string.challenge_badge_dialog_title)
            .message(R.string.challenge_badge_dialog_message)
            .positiveText(R.string.yes)
            .positiveClickListener { dialog, which ->
                try {
                    // Any exception from saving, including a missing saver, is caught below and
                    // shown as the error Snackbar instead of crashing.
                    presenter!!.insertImage()
                    Snackbar.make(
                        findViewById(android.R.id.content),
                        R.string.challenge_badge_activity_badge_saved,
                        Snackbar.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Snackbar.make(
                        findViewById(android.R.id.content),
                        R.string.challenge_badge_activity_save_error,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
            .negativeText(R.string.no)
            .build().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUI()
        setupRecycler()
        // The presenter is created after setupRecycler because updateData dereferences mAdapter,
        // which would still be null if a callback came earlier.
        presenter = BadgePresenter(this)
        presenter!!.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including configuration changes.
        DataManager.getManager(ProfileManager::class.java).reload()
    }

    override fun onItemClick(bmp: Bitmap, position: Int) {
        // The saver is stored before the permission branch, so both the direct dialog and the
        // granted-permission path find it in the presenter.
        presenter!!.initBadgeToSave(BadgeSaver(contentResolver, bmp), position)
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request code is matched in onRequestPermissionsResult; a denial shows nothing.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                BadgeConfig.WRITE_STORAGE_PERMISSION_RC
            )
        } else {
            showDialogToSave()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // An empty grantResults array, as happens when the request is interrupted, is treated as
        // not granted, and so is any other request code.
        if (requestCode == BadgeConfig.WRITE_STORAGE_PERMISSION_RC && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDialogToSave()
        }
        // The base class still receives every result, whether it matched or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun updateData(badges: ArrayList<Badge>) {
        mAdapter!!.updateData(badges)
        // The no-badges text is visible only for an empty list: 3 badges hide it, 0 show it.
        findViewById<FontTextView>(R.id.textNoBadges).visibility = if (badges.size > 0) View.GONE else View.VISIBLE
    }
}
