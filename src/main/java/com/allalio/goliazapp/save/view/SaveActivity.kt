/*
 * Runs the screen where the user finishes saving an IActiv: it reads the activ and flags from the
 * launching intent, builds a SavePresenter, and lets the presenter fill the views through the init
 * and show callbacks. User actions are forwarded to the presenter, including the save button, back
 * navigation, dialog buttons and photo picking. Photo capture goes through the PhotoGun singleton.
 * Its activity and permission results are routed back here, and onDone hands the file to the
 * presenter, which answers with setImagePhoto. When the Facebook switch is on, a ShareView is
 * rendered and shared, and the share result returns through onActivityResult before the presenter
 * reloads.
 */
package com.allalio.goliazapp.save.view

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.internal.CallbackManagerImpl
import com.allalio.goliazapp.R
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.act.helpers.IActivHelper
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.handlers.PhotoGun
import com.allalio.goliazapp.save.helpers.SaveHelper
import com.allalio.goliazapp.save.presentation.SavePresenter
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.ShareView
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import com.transitionseverywhere.ArcMotion
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.TransitionManager
import java.io.File
import java.util.Locale
import kotlinx.android.synthetic.main.activity_save.*
import org.json.JSONException

/**
 * The activity passes itself as the listener for dialog clicks and dismissals, PhotoGun results,
 * comment-field touches and the save button.
 */
class SaveActivityKt : BaseActivity(), ISaveActivityKt,
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener,
        PhotoGun.IPhotoListener,
        View.OnTouchListener,
        IBlackAndWhiteButton
{
    // This is set only when the intent carries an activ, and several methods dereference it with
    // !!, so they rely on onCreate having got that far.
    private var presenter: SavePresenter? = null
    // The share view is kept after sendFbShare so that onActivityResult can forward the share
    // result to its mCallback.
    private var shareView: ShareView? = null
    // The back dialog is shared by showPlanBackDialog and showDialog and built lazily once, so
    // whichever builds it first fixes its message for every later call.
    private var mDialog: AlertDialog? = null
    // The save error dialog is kept so that hideSaveErrorDialog and the retry button can dismiss
    // the one currently shown.
    private var errorDialog: AlertDialog? = null
    // The share failure dialog is kept so that onClick can tell its button presses apart from
    // those of mDialog.
    private var mShareDialog: AlertDialog? = null
    // This text is shown as the hint of messageTv when the presenter disallows post details.
    private var mMessage: String? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_save
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an activ the screen closes at once and the presenter stays null.
        val activ: IActiv? = intent.getParcelableExtra("EXTRA_ACTIV")
        if (activ == null) {
            finishActivity()
            return
        }

        val isDone = intent.getBooleanExtra("EXTRA_DAY_STATUS", false)
        val routerHelper = RouterHelper(this)
        val saveHelper = SaveHelper(this)
        val iActivHelper = IActivHelper(this, activ)
        // The expiration time handed to the presenter is the wall-clock time in milliseconds at
        // creation.
        val expirationTime = System.currentTimeMillis()
        presenter = SavePresenter(
            this,
            activ,
            iActivHelper,
            expirationTime,
            routerHelper,
            saveHelper,
            isDone
        )
        presenter?.initialize()

        mMessage = intent.getStringExtra("EXTRA_MESSAGE")

        // On recreation, the photo path written by onSaveInstanceState is passed back; it is null
        // when no photo had been chosen.
        savedInstanceState?.let {
            val filePath = it.getString("EXTRA_FILE_PATH")
            presenter?.initOnSavedInstance(filePath)
        }

        initUi()
    }

    fun initUi() {
        setToolbarBackgroundResource(R.color.colorPrimaryDark)
        setToolbarTitle(R.string.save)
        // Comment touches go through onTouch so that the field can scroll inside its scrolling
        // parent.
        etComment.setOnTouchListener(this)
        saveBtn.enabledGradient(true)
        saveBtn.setTitle(getString(R.string.save).uppercase(Locale.ROOT))
        saveBtn.setClickListener(this)
        ivPhotoTrigger.setOnClickListener { onPhotoClick() }
        // The second photo trigger simply clicks the first, so both open the same bottom sheet.
        ivPhotoTrigger2.setOnClickListener { ivPhotoTrigger.performClick() }
        // The cancel button removes the photo by handing null to the presenter, which is expected
        // to call setImagePhoto(null).
        ivCancel.setOnClickListener { closeClick() }
    }

    private fun closeClick() {
        presenter?.setPhoto(null)
    }

    // The comment text is sent trimmed, so "  great run  " becomes "great run".
    private val comments: String
        get() = etComment.getText().toString().trim()


    private fun onPhotoClick() {
        PhotoGun.get()
            .listener(this)
            .showBottomSheet(
                this,
                R.style.BottomSheetAppTheme,
                R.layout.dialog_bottom_sheet_photo,
                R.id.text_title,
                R.id.text_take_photo,
                R.id.text_open_image,
                getString(R.string.photo_camera_handler_message_choose_an_option)
            )
    }

    override fun initDuration(stringValue: String?) {
        tvDuration.text = stringValue
    }

    // Hidden points use INVISIBLE rather than GONE, so the layout keeps their space.
    override fun initPoints(isVisible: Boolean, points: String) {
        if (isVisible) {
            tvPoints.text = points

        } else {
            tvPoints.visibility = View.INVISIBLE
        }
    }

    override fun initThreeMoons(isThreeMoons: Boolean) {
        ivMoon.visibility = if (isThreeMoons) View.VISIBLE else View.GONE
        if (isThreeMoons) {
            ivMoon.setImageResource(R.drawable.ic_moons_24dp)
        }
    }

    override fun initName(name: String) {
        tvExercise.text = name
    }

    // For a training plan all photo controls are removed; otherwise they keep their layout
    // visibility.
    override fun initImageOptions(isTrainingPlan: Boolean) {
        if (isTrainingPlan) {
            ivPhotoTrigger.visibility = View.GONE
            ivPhotoTrigger2.visibility = View.GONE
            ivCancel.visibility = View.GONE
        }
    }

    // A training plan only changes the hint; otherwise, when details are not allowed, sharing,
    // comment and photo frame are hidden and messageTv shows mMessage instead.
    override fun initComments(allowAddPostDetails: Boolean, isTrainingPlan: Boolean) {
        if (isTrainingPlan) {
            etComment.hint = getString(R.string.save_plan_placeholder)
        } else {
            if (!allowAddPostDetails) {
                containerShare.visibility = View.GONE
                etComment.visibility = View.GONE
                messageTv!!.visibility = View.VISIBLE
                frameLayout.visibility = View.GONE
                messageTv!!.hint = mMessage
            } else {
                etComment.setHint(R.string.activity_save_comment_hint)
            }
        }
    }

    override fun initPb(hasPbIcon: Boolean, pbIcon: Int) {
        if (hasPbIcon) {
            ivPb!!.setImageResource(pbIcon)
        } else {
            ivPb!!.visibility = View.GONE
        }
    }

    override fun initShareTitle(isTrainingPlan: Boolean) {
        tvShare.text =
            if (isTrainingPlan) getString(R.string.share_badge) else getString(R.string.share_training)
    }

    /**
     * Shows the image photo when is an object
     * or clear it if photo is null
     *
     * @param photoFile - the photoFile object
     */
    override fun setImagePhoto(photoFile: File?) {
        // With disk caching off and the memory cache skipped, the file is decoded afresh each
        // time, not served from an earlier load.
        if (photoFile != null) {
            Glide.with(context!!)
                .load(photoFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(image)
        } else {
            // Clearing runs on the UI thread, and the memory cache is emptied along with the view.
            runOnUiThread {
                Glide.with(this@SaveActivityKt).clear(image)
                Glide.get(context!!).clearMemory()
            }
        }
        // Both branches end by moving the cancel and second photo buttons to match the new state.
        setCloseVisibility(photoFile)
    }

    override fun setBadge(image: String) {
        // The badge URL is loaded into the same image view used for the photo.
        GlideHelper(context!!).loadUrlInto(image, this@SaveActivityKt.image)
    }

    /**
     * Responsible for changing the visibility of the cancel button.
     * When the photo is null it changes the visibility to
     * the invisible state after a delay, otherwise it changes to visible
     *
     * @param photoFile - the photoFile object
     */
    private fun setCloseVisibility(photoFile: File?) {
        // For a null photo, visibility is INVISIBLE and willClose is true: the buttons glide to
        // the centre over 500 ms and are hidden after the same 500 ms delay. For a file, they
        // appear at once and move to the corners.
        val visibility = if (photoFile != null) View.VISIBLE else View.INVISIBLE
        val willClose = visibility == View.INVISIBLE
        if (willClose) {
            Handler(Looper.getMainLooper()).postDelayed({
                ivCancel.visibility = visibility
                ivPhotoTrigger2.visibility = visibility
            }, 500)
        } else {
            ivCancel.visibility = visibility
            ivPhotoTrigger2.visibility = visibility
        }
        // The transition must begin before the layout params change so that the gravity change is
        // animated along an arc.
        TransitionManager.beginDelayedTransition(frameLayout,
            ChangeBounds().setPathMotion(ArcMotion()).setDuration(500))
        val cancelCoordinator = ivCancel.layoutParams as FrameLayout.LayoutParams
        // When closing, both buttons are centred; otherwise cancel goes to top-end and the second
        // trigger to bottom-end.
        cancelCoordinator.gravity = if (willClose) Gravity.CENTER else Gravity.END or Gravity.TOP
        ivCancel.layoutParams = cancelCoordinator
        val photoCoordinator = ivPhotoTrigger2.layoutParams as FrameLayout.LayoutParams
        photoCoordinator.gravity = if (willClose) Gravity.CENTER else Gravity.END or Gravity.BOTTOM
        ivPhotoTrigger2.layoutParams = photoCoordinator
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // With the back dialog showing, the activity's default back handling runs; otherwise the
    // presenter decides what back does.
    override fun onBackPressed() {
        if (mDialog != null && mDialog!!.isShowing) {
            super.onBackPressed()
        } else {
            presenter!!.onBackPressed()
        }
    }

    override fun finishActivity() {
        finish()
    }

    // Every click from the save button sends the post, whatever id is passed.
    override fun onButtonClick(`object`: Int) {
        presenter!!.sendPost(comments)
    }

    // A positive answer reaches onClick, which finishes the activity because the dialog is
    // mDialog.
    override fun showPlanBackDialog() {
        if (mDialog == null) {
            mDialog = AllalioDialogs.Builder(this)
                .title(R.string.cancel)
                .message(R.string.badge_back_message)
                .positiveText(R.string.yes)
                .negativeText(getString(R.string.no))
                .positiveClickListener(this)
                .build()
        }
        // Showing is posted to the UI thread so that the presenter may call this from another
        // thread.
        runOnUiThread { mDialog!!.show() }
    }

    override fun showBackDialog() {
        showDialog()
    }

    override fun showPlanClosedDialog(name: String) {
        runOnUiThread {
            val message = String.format(getString(R.string.badge_congratulations_message), name)
            // The dismiss listener reloads through the presenter however the dialog closes, not
            // only on OK.
            val alertDialog = AllalioDialogs.Builder(this)
                .title(R.string.badge_congratulations_title)
                .message(message)
                .positiveText(R.string.ok_uppercase)
                .positiveClickListener { dialog, which ->
                    dialog.dismiss()
                }
                .dismissListener { dialog -> presenter!!.reloadOnPlanSaved() }
                .build()
            alertDialog.show()
        }
    }

    override fun showSaveErrorDialog() {
        // A new dialog is built on each call and replaces the stored reference. Its "send later"
        // button stores the post together with the current state of the Facebook switch.
        runOnUiThread {
            errorDialog = AllalioDialogs.Builder(this)
                .title(R.string.error)
                .message(R.string.activity_save_not_possible_to_save_activity)
                .positiveText(R.string.activity_save_retry_message)
                .positiveClickListener { dialog, which ->
                    errorDialog?.dismiss()
                    // A retry resends the post with whatever the comment field holds at that
                    // moment.
                    presenter!!.sendPost(comments)
                }
                .negativeText(R.string.activity_save_message_send_later)
                .negativeClickListener { dialog, which ->
                    presenter!!.storePostToSendLater(
                        switchShareFb!!.isChecked
                    )
                }
                .build()
            errorDialog?.show()
        }
    }

    override fun showClosePlanErrorDialog() {
        runOnUiThread { DialogsHelper.showErrorDialog(context!!, getString(R.string.error_700)) }
    }

    override fun showSavePlanErrorDialog() {
        // A retry here closes the plan with the current comments rather than sending a normal
        // post; "send later" behaves as in the save error dialog.
        runOnUiThread {
            AllalioDialogs.Builder(this)
                .title(R.string.error)
                .message(R.string.badge_error_message)
                .positiveText(R.string.activity_save_retry_message)
                .positiveClickListener { dialog, which -> presenter!!.closePT(comments) }
                .negativeText(R.string.activity_save_message_send_later)
                .negativeClickListener { dialog, which ->
                    presenter!!.storePostToSendLater(
                        switchShareFb!!.isChecked
                    )
                }
                .build()
                .show()
        }
    }

    // The screen is closed right after the toast.
    override fun showRTError() {
        Toast.makeText(this, R.string.activity_save_error_null_rt, Toast.LENGTH_LONG).show()
        finishActivity()
    }

    override fun hideSaveErrorDialog() {
        if (errorDialog != null) {
            errorDialog!!.dismiss()
        }
    }

    override fun showGeneratingBadgeDialog() {
        showProgressDialog(getString(R.string.badge_generating_message))
    }

    override fun showSavingDialog() {
        showProgressDialog(getString(R.string.saving_activity))
    }

    override fun hideSavingDialog() {
        hideProgressDialog()
    }

    override fun checkFacebookShare(activ: IActiv) {
        try {
            // With the switch off, the presenter reloads at once; with it on, reloading waits for
            // the share result in onActivityResult.
            if (switchShareFb!!.isChecked) {
                // Send fb request
                sendFbShare(activ)
            } else {
                presenter!!.reload()
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    // The progress dialog opened here is hidden in onActivityResult when the share request
    // returns.
    private fun sendFbShare(activ: IActiv) {
        showProgressDialog(getString(R.string.activity_save_message_requesting_facebook_share))
        // Take screenshot
        shareView = ShareView(context).apply {
            setActiv(activ) }
        // The share view reuses the drawable currently shown, so the shared picture matches the
        // photo or badge on screen.
        shareView!!.image.setImageDrawable(image.drawable)
        shareView!!.loadBitmapFromView()
        shareView!!.fbShare(this@SaveActivityKt)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a share result the progress dialog is hidden and the result forwarded to the share
        // callback. The presenter reloads only for RESULT_OK with data; anything else shows the
        // failure dialog.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
            hideProgressDialog()
            shareView?.mCallback?.onActivityResult(requestCode, resultCode, data)
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Success
                presenter!!.reload()
            } else {
                // Error
                showFbErrorDialog()
            }
        } else if (requestCode == 1001 || requestCode == 1002) {
            // Request codes 1001 and 1002 are handed to PhotoGun, which reports back through
            // onDone.
            PhotoGun.get()
                .listener(this)
                .onActivityResult(context, requestCode, resultCode, data)
        }
    }

    // The failure dialog is built once, and its positive button dismisses it through onClick.
    // Because onDismiss is registered here, closing it still reloads, so a failed share ends the
    // same way as a successful one.
    private fun showFbErrorDialog() {
        if (mShareDialog == null) {
            mShareDialog = AllalioDialogs.Builder(this)
                .title(R.string.cancel)
                .message(getString(R.string.activity_save_dialog_share_failed_text))
                .positiveText("Ok")
                .positiveClickListener(this)
                .dismissListener(this)
                .build()
        }
        runOnUiThread {
            mShareDialog!!.show()
        }
    }

    //region PhotoGun.IPhotoListener
    override fun onDone(photo: File?) {
        // When no photo arrives, an error is shown and the current photo is left unchanged.
        if (photo == null) {
            showErrorDialog(getString(R.string.error_loading_photo_message))
        } else {
            presenter!!.setPhoto(photo)
        }
    }

    override fun noPermissions(permissionRequestCode: Int) {
        // For any other request code the message stays empty and no toast is shown.
        var message = ""
        when (permissionRequestCode) {
            1003 -> message = getString(R.string.photogun_message_no_permissions_take_pic)
            1004 -> message = getString(R.string.photogun_message_no_permissions_get_pic_gallery)
        }
        if (message.isNotEmpty()) Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded to PhotoGun, which decides whether to continue or call
        // noPermissions.
        PhotoGun.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    //endregion
    //region DialogInterface.OnDismissListener
    override fun onDismiss(dialog: DialogInterface) {
        // Of the dialogs here, only mShareDialog registers this listener, so a reload follows the
        // closing of the share failure dialog.
        presenter!!.reload()
    }

    //endregion
    //region DialogInterface.OnClickListener
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only positive presses act: on the back dialog they close the screen, and on the share
        // dialog they dismiss it; negative presses do nothing here.
        if (dialog == mDialog) {
            if (which == DialogInterface.BUTTON_POSITIVE)
                finishActivity()
        } else if (dialog == mShareDialog) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss()
            }
        }
    }

    //endregion
    override fun onSaveInstanceState(outState: Bundle) {
        // Only the photo path is saved, and only when a photo exists; onCreate gives it back to
        // the presenter.
        val file = presenter!!.photoFile
        if (file != null)
            outState.putString(
                "EXTRA_FILE_PATH",
                file.absolutePath
            )
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // The listener is cleared so that the PhotoGun singleton no longer reports to this
        // destroyed activity.
        PhotoGun.get().listener(null)
        hideKeyboard()
        super.onDestroy()
    }

    override fun hideKeyboard() {
        Utilities.hideKeyboardFrom(this)
    }

    private fun showDialog() {
        // If there is no dialog
        if (mDialog == null) {
            // Build one
            mDialog = AllalioDialogs.Builder(this)
                .title(R.string.cancel)
                .message(R.string.activity_save_message_exercise_post_cancel)
                .positiveText(R.string.yes)
                .negativeText(getString(R.string.no))
                .positiveClickListener(this)
                .build()
        }

        // Show it
        runOnUiThread { mDialog!!.show() }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // While the comment field has focus, the parent is told not to intercept touches, so
        // dragging scrolls the text instead of the page.
        if (etComment.hasFocus()) {
            v?.parent?.requestDisallowInterceptTouchEvent(true)
            // A scroll action hands interception back to the parent and reports the event as
            // unhandled.
            if (event != null && event.action == MotionEvent.ACTION_SCROLL) {
                v?.parent?.requestDisallowInterceptTouchEvent(false)
                return false
            }
        }
        return super.onTouchEvent(event)
    }
}
