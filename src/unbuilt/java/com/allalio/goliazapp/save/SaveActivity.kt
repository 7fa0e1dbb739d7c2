/*
 * Shows a summary of one finished activity (an IActiv passed in the intent), lets the user add a
 * comment and a photo, and posts it through an RT request queued in TaskManager under
 * REQUEST_CODE. sendPost starts the request; onPre shows a progress dialog and onCompleted handles
 * the reply. On success the reply can lead to a Facebook share, whose result comes back in
 * onActivityResult, then to a nutrition dialog, and finally to reload(). The progress dialog is
 * hidden and the app navigates to the feed only when the feed manager reports FEED_GET_ALL_V2 in
 * onFinishLoading. On timeout or an error code, a dialog offers to retry, or to store the request
 * in preferences to send later. The chosen photo is kept in mPhotoFile, and its path survives
 * activity recreation through the saved state.
 */
package com.allalio.goliazapp.save

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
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
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.PhotoGun
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.feed.data.FeedManager
import com.allalio.goliazapp.gtg.data.GtgManager
import com.allalio.goliazapp.gtg.data.cache.GtgFeedManager
import com.allalio.goliazapp.helpers.DataManagerHelper
import com.allalio.goliazapp.helpers.RouterHelper
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.ShareView
import com.google.gson.Gson
import com.transitionseverywhere.ArcMotion
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.TransitionManager

import java.io.File

import kotlinx.android.synthetic.main.activity_save.*

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class SaveActivityKt : BaseActivity(), DialogInterface.OnClickListener,
  RequestTask.IRequestListener,
  DialogInterface.OnDismissListener,
  PhotoGun.IPhotoListener,
  RequestTask.ITimeoutListener,
  View.OnTouchListener,
  DataManager.IDataListener {

  /**
   * Each manager is looked up in DataManager on first use; feedManager is first touched in
   * onCreate, where this activity attaches to it.
   */
  private val feedManager by lazy { DataManager.getManager(FeedManager::class.java) }
  private val gtgManager by lazy { DataManager.getManager(GtgManager::class.java) }
  private val gtgFeedManager by lazy { DataManager.getManager(GtgFeedManager::class.java) }
  private val profileManager by lazy { DataManager.getManager(ProfileManager::class.java) }

  private lateinit var mActiv: IActiv
  private lateinit var shareView: ShareView
  private lateinit var routerHelper: RouterHelper
  /**
   * When false, initUi hides the share, comment and photo areas and shows the intent message as a
   * hint instead.
   */
  private var mAllowAddPostDetails: Boolean = false
  private var mPhotoFile: File? = null
  private var mDialog: AlertDialog? = null
  private var mShowNutrition: Boolean = false
  /**
   * Set once in onCreate and sent as transaction_id with every attempt, including retries and the
   * cached send-later copy, so all attempts from one screen carry the same value.
   */
  private var timeStamp: Long = -1
  private var mNutritionDialog: AlertDialog? = null
  private var mShareDialog: AlertDialog? = null
  private var mMessage: String? = null
  private var isAssessment: Boolean = false

  /**
   * Calls mActiv.getRt on every read, so each read builds a fresh request; sendPost keeps the one
   * it sends in mRt so onDestroy can clear its listener and the send-later path can read its
   * serializer.
   */
  private val rt: RT
    get() = mActiv.getRt(this)
  private var mRt: RT? = null

  override fun getLayoutResource(): Int {
    return LAYOUT
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The extra is non-null-asserted, so starting this screen without EXTRA_ACTIV throws here.
    mActiv = intent.getParcelableExtra(EXTRA_ACTIV)!!
    routerHelper = RouterHelper(this)
    timeStamp = System.currentTimeMillis()
    mAllowAddPostDetails = intent.getBooleanExtra(EXTRA_DAY_STATUS, false)
    // Set when activityType is 13 or 14; it prefixes the shown name and adds the is_assessment
    // parameter to the request.
    isAssessment = mActiv.activityType == 13 || mActiv.activityType == 14

    Timber.d("DEBUG_SAVE onCreate type: ${mActiv.activityType} isAss: $isAssessment")

    mMessage = intent.getStringExtra(EXTRA_MESSAGE)
    // Restores the photo chosen before recreation; onSaveInstanceState writes this path only when
    // a photo exists.
    if (savedInstanceState != null) {
      val savedFile = savedInstanceState.getString(EXTRA_FILE_PATH)
      if (savedFile != null) mPhotoFile = File(savedFile)
    }

    // Attaching makes onFinishLoading receive the feed reload that reload() triggers after a
    // successful post.
    feedManager.attach(this)

    initUi()
  }

  /**
   * Cancels this screen's queued task and unhooks the request and PhotoGun listeners, so late
   * callbacks do not reach a destroyed activity.
   */
  override fun onDestroy() {
    TaskManager.cancelTasks(REQUEST_CODE)
    if (mRt != null) {
      mRt!!.setRequestListener(null)
    }
    PhotoGun.get().listener(null)
    Utilities.hideKeyboardFrom(this)
    super.onDestroy()
    DataManager.detachAllManagersFrom(this)
  }

  public override fun onSaveInstanceState(outState: Bundle) {
    if (mPhotoFile != null) {
      outState.putString(EXTRA_FILE_PATH, mPhotoFile!!.absolutePath)
    }
    super.onSaveInstanceState(outState)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    PhotoGun.get().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
  }

  public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Facebook share results go to the ShareView callback only if sendFbShare created it; success
    // moves on to the nutrition check, and anything else shows the share error dialog, whose
    // dismissal also leads to that check.
    if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) {
      hideProgressDialog()
      if (::shareView.isInitialized) shareView.mCallback.onActivityResult(requestCode, resultCode, data)
      if (resultCode == Activity.RESULT_OK && data != null) {
        checkAndShowNutritionDialog()
      } else {
        showFbErrorDialog()
      }
    } else if (requestCode == 1001 || requestCode == 1002) {
      PhotoGun.get().listener(this).onActivityResult(context, requestCode, resultCode, data)
    }
  }

  /**
   * The first back press opens the cancel confirmation; a back press while that dialog shows takes
   * the default path.
   */
  public override fun onBackPressed() {
    if (mDialog != null && mDialog!!.isShowing) {
      super.onBackPressed()
    } else {
      showDialog()
    }
  }

  // UI
  private fun initUi() {
    if (!mAllowAddPostDetails) {
      containerShare.visibility = View.GONE
      etComment.visibility = View.GONE
      messageTv.visibility = View.VISIBLE
      frameLayout.visibility = View.GONE
      messageTv.hint = mMessage
    }
    setToolbarBackgroundResource(R.color.colorPrimaryDark)
    setToolbarTitle(R.string.save)
    etComment.setHint(R.string.activity_save_comment_hint)
    etComment.setOnTouchListener(this)
    ivMoon.visibility = if (mActiv.isThreeMoons) View.VISIBLE else View.GONE
    if (mActiv.isThreeMoons) {
      ivMoon.setImageResource(R.drawable.ic_moons_24dp)
    }
    if (mActiv.pbIcon != 0) {
      ivPb.setImageResource(mActiv.pbIcon)
    } else {
      ivPb.visibility = View.GONE
    }
    tvDuration.setText(mActiv.stringValue)
    var name = mActiv.name
    if (isAssessment) {
      name = getString(R.string.assessment) + "\n" + name
    }
    tvExercise.text = name

    // With points 10 and bonus 5 this shows "10 Pts + 5 Bonus = 15 Pts"; with a bonus of 0 it
    // shows "10 Pts". INVISIBLE keeps the view's space in the layout.
    if (mActiv.points > 0) {
      var points = mActiv.points.toString() + " Pts"
      if (mActiv.bonusPoints != 0) {
        points = "$points + ${mActiv.bonusPoints} Bonus = ${mActiv.points + mActiv.bonusPoints} Pts"
      }
      tvPoints.text = points
    } else {
      tvPoints.visibility = View.INVISIBLE
    }
    btnSave.setOnClickListener { sendPost() }
    ivPhotoTrigger.setOnClickListener { onPhotoClick() }
    // The second photo icon simply forwards to the main trigger, so both open the same bottom
    // sheet.
    ivPhotoTrigger2.setOnClickListener { ivPhotoTrigger.performClick() }
    ivCancel.setOnClickListener { closeClick() }
    setImagePhoto()
  }

  /**
   * While the comment field has focus, the parent is told not to intercept touches so the field
   * can scroll itself; a scroll action gives interception back.
   */
  override fun onTouch(v: View?, event: MotionEvent?): Boolean {
    if (etComment.hasFocus()) {
      v?.parent?.requestDisallowInterceptTouchEvent(true)
      if (event != null && event.action == MotionEvent.ACTION_SCROLL) {
        v?.parent?.requestDisallowInterceptTouchEvent(false)
        return false
      }
    }
    return super.onTouchEvent(event)
  }

  private fun setImagePhoto() {
    if (mPhotoFile != null) {
      // Disk and memory caching are turned off, so every call decodes the file again.
      Glide.with(context).load(mPhotoFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image)
    } else {
      // With no photo, the image is cleared and Glide's memory cache is emptied on the UI thread.
      runOnUiThread {
        Glide.clear(image)
        Glide.get(context).clearMemory()
      }
    }

    setCloseVisibility()
  }

  /**
   * Hiding is delayed 500 ms, the same length as the transition below, so the icons move to the
   * centre before they disappear; showing is immediate.
   */
  private fun setCloseVisibility() {
    val visibility = if (mPhotoFile != null) View.VISIBLE else View.INVISIBLE
    val gone = visibility == View.INVISIBLE
    if (gone) {
      Handler().postDelayed({
        ivCancel.visibility = visibility
        ivPhotoTrigger2.visibility = visibility
      }, 500)
    } else {
      ivCancel.visibility = visibility
      ivPhotoTrigger2.visibility = visibility
    }
    val transition = ChangeBounds().setPathMotion(ArcMotion()).setDuration(500)
    TransitionManager.beginDelayedTransition(findViewById(R.id.frameLayout), transition)

    val params = ivCancel.layoutParams as FrameLayout.LayoutParams
    params.gravity = if (gone) Gravity.CENTER else Gravity.TOP or Gravity.END
    ivCancel.layoutParams = params

    val params2 = ivPhotoTrigger2.layoutParams as FrameLayout.LayoutParams
    params2.gravity = if (gone) Gravity.CENTER else Gravity.BOTTOM or Gravity.END
    ivPhotoTrigger2.layoutParams = params2
  }

  /**
   * Built once and reused; its positive button reaches onClick, which finishes the activity.
   */
  private fun showDialog() {
    if (mDialog == null) {
      mDialog = AllalioDialogs.Builder(this)
        .title(R.string.cancel)
        .message(R.string.activity_save_message_exercise_post_cancel)
        .positiveText(R.string.yes).negativeText(getString(R.string.no))
        .positiveClickListener(this)
        .build()
    }
    mDialog!!.show()
  }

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
    runOnUiThread { mShareDialog!!.show() }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }

  /**
   * mShowNutrition is set only in onCompleted; when it is false this reloads at once, otherwise
   * the dialog's dismissal calls reload through onDismiss.
   */
  private fun checkAndShowNutritionDialog() {
    if (!mShowNutrition) {
      reload()
    } else {
      mNutritionDialog = AllalioDialogs.Builder(this)
        .title(R.string.activity_save_message_additional_training)
        .message(R.string.activity_save_dialog_nutrition_message)
        .positiveText(R.string.ok_uppercase)
        .dismissListener(this)
        .build()
      runOnUiThread { mNutritionDialog?.show() }
    }
  }

  private fun navigateToFeedSelectingFeed() {
    routerHelper.navigateToMainActivitySelectingView(0, -1, null)
    Utilities.hideKeyboardFrom(this)
  }

  private fun onPhotoClick() {
    PhotoGun.get().listener(this)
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

  /**
   * A task id equal to REQUEST_CODE means a post from this screen is already queued or running, so
   * repeated taps are ignored.
   */
  private fun sendPost() {
    val postingActivity = TaskManager.getCurrentTaskId() == REQUEST_CODE
    Timber.d("DEBUG_SAVE sendPost: $postingActivity")
    if (postingActivity) return

    val text = etComment.text.toString()
    val comment = text.trim()
    mRt = rt
    // If no request can be built, the screen shows a toast and closes instead of posting.
    if (mRt == null) {
      Toast.makeText(this, R.string.activity_save_error_null_rt, Toast.LENGTH_LONG).show()
      finish()
      return
    }
    if (timeStamp > -1) {
      mRt!!.addParams("transaction_id", timeStamp)
    }
    if (comment.isNotEmpty()) {
      mRt!!.addParams("comment", comment)
    }
    if (mPhotoFile != null) {
      mRt!!.setImages("photo", mPhotoFile!!)
    }
    if (isAssessment) mRt!!.addParams("is_assessment", isAssessment)

    mRt!!.setRequestListener(this)
    mRt!!.setErrorListener(this)

    // The task is queued under REQUEST_CODE and moved to the front, so the task queue runs it
    // next.
    TaskManager.newTask(mRt, REQUEST_CODE)
    TaskManager.prioritize(REQUEST_CODE)
    TaskManager.executeNextTask()
  }

  override fun onTimeout(requestCode: Int) {
    showSaveErrorDialog()
  }

  /**
   * Retry calls sendPost again, which builds a new request from rt. Send later stores the request
   * serializer as JSON under PREFERENCE_CACHED_ACT, with the share flag, image path and display
   * fields as extras, then goes to the feed.
   */
  private fun showSaveErrorDialog() {
    runOnUiThread {
      AllalioDialogs.Builder(this).title(R.string.error)
        .message(R.string.activity_save_not_possible_to_save_activity)
        .positiveText(R.string.activity_save_retry_message)
        .positiveClickListener { _, _ -> sendPost() }
        .negativeText(R.string.activity_save_message_send_later)
        .dismissListener { hideProgressDialog() }
        .negativeClickListener { _, _ ->
          val serializer = mRt!!.serializer
            .addExtras("fb", switchShareFb.isChecked)
          val photo = mPhotoFile
          if (photo != null) {
            serializer.addExtras("image", photo.absolutePath)
          }
          serializer.addExtras("icon", mActiv.pbIcon)
          serializer.addExtras("name", mActiv.name)
          serializer.addExtras("moons", mActiv.isThreeMoons)
          serializer.addExtras("value", mActiv.stringValue)
          if (timeStamp > -1) {
            serializer.addExtras("transaction_id", timeStamp)
          }
          // We save it and it will be waiting for the user.
          val json = Gson().toJson(serializer)
          SPM.setStringValue(context, "PREFERENCE_CACHED_ACT", json)
          navigateToFeedSelectingFeed()
        }
        .build()
        .show()
    }
  }

  /**
   * Builds an off-screen ShareView from the current activity and the displayed image, renders it
   * to a bitmap and starts the share; the result returns to onActivityResult.
   */
  private fun sendFbShare() {
    showProgressDialog(getString(R.string.activity_save_message_requesting_facebook_share))
    shareView = ShareView(context)
    shareView.setActiv(mActiv)
    shareView.image.setImageDrawable(image.drawable)

    shareView.loadBitmapFromView()

    shareView.fbShare(this)
  }

  private fun closeClick() {
    mPhotoFile = null
    setImagePhoto()
  }

  // iface
  override fun onClick(dialog: DialogInterface, which: Int) {
    when {
      dialog === mDialog -> if (which == DialogInterface.BUTTON_POSITIVE) { // exit clicked
        finish()
      }
      dialog === mShareDialog -> if (which == DialogInterface.BUTTON_POSITIVE) {
        dialog.dismiss()
      }
    }
  }

  /**
   * Dismissing the share error dialog runs the nutrition check, and dismissing the nutrition
   * dialog runs the reload, so both paths end in reload().
   */
  override fun onDismiss(dialog: DialogInterface) {
    when {
      dialog === mNutritionDialog -> reload()
      dialog === mShareDialog -> {
        checkAndShowNutritionDialog()
      }
    }
  }

  override fun onPre(i: Int) {
    showProgressDialog(getString(R.string.saving_activity))
  }

  /**
   * A null reply only hides progress. A non-zero i1 opens the retry dialog. Otherwise mRt is
   * cleared and data.new_diet_values is read: with sharing on, the share comes first; otherwise a
   * nutrition flag shows the dialog, and with neither the screen reloads. A missing data object or
   * key ends in the catch, so none of these steps run.
   */
  override fun onCompleted(i: Int, jsonObject: JSONObject?, i1: Int) {
    if (jsonObject != null) TaskManager.notifyTaskFinish(jsonObject)
    TaskManager.notifyTaskFinish(i)
    if (jsonObject == null) {
      hideProgressDialog()
      return
    }
    if (i1 != 0) {
      showSaveErrorDialog()
      return
    }
    mRt = null
    try {
      val data = jsonObject.getJSONObject("data")
      if (data.getBoolean("new_diet_values")) {
        mShowNutrition = true
      }

      if (switchShareFb.isChecked) {
        sendFbShare()
      } else if (mShowNutrition || switchShareFb.isChecked) {
        if (!switchShareFb.isChecked) {
          checkAndShowNutritionDialog()
        }
      } else {
        Timber.d("DEBUG_SAVE onCompleted: $mShowNutrition facebook: ${switchShareFb.isChecked}")

        reload()
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }

  }

  /**
   * The progress dialog stays up until the feed reload reaches onFinishLoading. The GTG and PT
   * feeds are refreshed only when those managers report one.
   */
  private fun reload() {
    feedManager.reload()
    DataManagerHelper.reloadActivities()
    if (gtgManager.hasGtg()) {
      gtgFeedManager.requestGtgFeedBy()
    }
    reloadPt()
    profileManager.reload()
  }

  private fun reloadPt() {
    val ptManager = DataManager.getManager(PtManager::class.java)
    if (ptManager.hasPt()) ptManager.reload()
  }

  override fun onCompletedAsync(i: Int, jsonObject: JSONObject?) {
    // Keeps empty.
  }

  /**
   * A null file means loading failed and shows an error; otherwise the photo replaces any earlier
   * one and the preview and icons update.
   */
  override fun onDone(photo: File?) {
    if (photo == null) {
      showErrorDialog(getString(R.string.error_loading_photo_message))
    } else {
      mPhotoFile = photo
      setImagePhoto()
    }
  }

  /**
   * PhotoGun reports missing permissions with 1003 for the camera and 1004 for the gallery, going
   * by the toast texts.
   */
  override fun noPermissions(permissionRequestCode: Int) {
    when (permissionRequestCode) {
      1003 -> {
        Toast.makeText(this, getString(R.string.photogun_message_no_permissions_take_pic), Toast.LENGTH_LONG).show()
      }
      1004 -> {
        Toast.makeText(this, getString(R.string.photogun_message_no_permissions_get_pic_gallery), Toast.LENGTH_LONG).show()
      }
    }
  }

  override fun onStartLoading(requestCode: Int) {
    // Empty, not interested.
  }

  /**
   * Only the feed reload started by reload() ends this screen's flow, by hiding progress and
   * opening the feed.
   */
  override fun onFinishLoading(requestCode: Int, obj: Any?) {
    if (requestCode == RT.FEED_GET_ALL_V2) {
      hideProgressDialog()
      navigateToFeedSelectingFeed()
    }
  }

  override fun onDataChanged(requestCode: Int, obj: Any?) {
    // Empty, not interested.
  }

  companion object {

    // Extra.
    private val EXTRA_ACTIV = "EXTRA_ACTIV"
    private val EXTRA_DAY_STATUS = "EXTRA_DAY_STATUS"
    private val EXTRA_MESSAGE = "EXTRA_MESSAGE"
    private val EXTRA_FILE_PATH = "EXTRA_FILE_PATH"

    private val LAYOUT = R.layout.activity_save

    /**
     * Marks this screen's task in TaskManager for the duplicate check in sendPost, for
     * prioritising, and for cancelling in onDestroy.
     */
    private val REQUEST_CODE = -10

    /**
     * JvmOverloads creates Java overloads for the defaults, which allow post details and pass an
     * empty message.
     */
    @JvmOverloads
    fun getStartingIntent(context: Context,
                          activ: IActiv,
                          activityDayStatus: Boolean = true,
                          message: String = ""): Intent {
      Timber.d("DEBUG_EXOS getStartintent : $activ $context")
      val intent = Intent(context, SaveActivityKt::class.java)
      intent.putExtra(EXTRA_ACTIV, activ)
      intent.putExtra(EXTRA_DAY_STATUS, activityDayStatus)
      intent.putExtra(EXTRA_MESSAGE, message)
      return intent
    }
  }

}
