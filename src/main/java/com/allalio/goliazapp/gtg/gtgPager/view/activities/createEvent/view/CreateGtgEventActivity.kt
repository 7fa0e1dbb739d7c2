/*
 * A form screen for creating either a training session or a challenge, chosen by the integer type
 * passed in the start intent. onCreate hands that type to the presenter and uses it to set the
 * title, hints, explanation text and whether the time field shows. Photo picking goes through the
 * shared PhotoGun instance: the activity registers itself as listener, forwards camera and gallery
 * results to it, and gets the file back in onDone, which stores it on the presenter and animates
 * the cancel and edit icons. The create button validates the fields, builds a date string for the
 * type and calls presenter.requestCreateEvent. The view callbacks updateLoading, showUnknownError
 * and finishActivity then report the outcome.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.activities.FormActivity
import com.allalio.goliazapp.base.handlers.PhotoGun
import com.allalio.goliazapp.gtg.gtgPager.view.activities.createEvent.presentation.CreateEventPresenter
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import com.transitionseverywhere.ArcMotion
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.TransitionManager
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_create_gtg_event.*

import timber.log.Timber

/**
 * Handles the view callbacks for the presenter, the photo result, the date and time picker
 * results, and clicks on the create button.
 */
class CreateGtgEventActivity : FormActivity(), CreateGtgEventView, PhotoGun.IPhotoListener,
    DatePickerDialog.OnDateSetListener,
    DialogsHelper.IDateTimeListener, IBlackAndWhiteButton {


    companion object {
        /**
         * Type codes expected in EXTRA_TYPE; any other value leaves the title, hints and
         * explanation text empty and keeps the time field as the layout defines it.
         */
        const val EVENT_TYPE_CHALLENGE: Int = 10
        const val EVENT_TYPE_TRAINING: Int = 11

        @JvmField
        val LAYOUT = R.layout.activity_create_gtg_event

        const val EXTRA_TYPE: String = "EXTRA_TYPE"
        /**
         * The single d lets parsing accept a one- or two-digit day; onDateSet always writes two
         * digits.
         */
        const val TRAINING_FORMAT = "yyyy-MM-d'T'HH:mm"
        const val CHALLENGE_FORMAT = "yyyy-MM-d'T'HH:mm:ss"
        const val DATE_FORMAT = "yyyy-MM-d"
        const val TIME_FORMAT = "HH:mm"

        /**
         * Use with a start-for-result call, because finishActivity reports RESULT_OK to the
         * caller.
         */
        fun getStartIntent(ctx: Context, type: Int): Intent {
            return Intent(ctx, CreateGtgEventActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
            }
        }
    }

    lateinit var presenter: CreateEventPresenter

    /**
     * The button index is ignored, so any click on the create button starts validation.
     */
    override fun onButtonClick(i: Int) {
        validateAndCreateEvent()
    }

    override fun finishActivity() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getLayoutResource(): Int = LAYOUT

    override fun noPermissions(rc: Int) {
        // RC_PERMISSIONS_CAMERA is the camera permission case and RC_PERMISSIONS_EXTERNAL_STORAGE
        // the gallery case; any other code shows nothing.
        val message: String? = when (rc) {
            PhotoGun.RC_PERMISSIONS_CAMERA -> this.getString(R.string.photogun_message_no_permissions_take_pic)
            PhotoGun.RC_PERMISSIONS_EXTERNAL_STORAGE -> this.getString(R.string.photogun_message_no_permissions_get_pic_gallery)
            else -> null
        }
        if (message == null)
            return

        DialogsHelper.showDismissableDialog(this, message, null)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //PHOTO GUN
        when (requestCode) {
            // Only the two PhotoGun request codes are handled here; the listener is registered
            // again before the result is delivered so that onDone reaches this activity.
            PhotoGun.RC_IMAGE_CAPTURE, PhotoGun.RC_IMAGE_GALLERY -> {
                PhotoGun.get().listener(this)
                    .onActivityResult(context, requestCode, resultCode, data)
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives -1, which falls into every else branch and is validated like a
        // challenge, with only name and date required.
        val type: Int = intent.getIntExtra(EXTRA_TYPE, -1)
        presenter = CreateEventPresenter(this, type)
        initUi(type)
    }



    override fun onDateSet(
        view: DatePicker?,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // monthOfYear is zero-based, so it is shifted by one and padded; for example, index 2
        // becomes "03" and day 5 becomes "05".
        val month: String =
            if ((monthOfYear + 1) < 10) "0" + (monthOfYear + 1) else "" + (monthOfYear + 1)
        val dayOfMonth: String = if (dayOfMonth < 10) "0" + dayOfMonth else "" + dayOfMonth

        // Yields year-MM-dd text, which validateAndCreateEvent later reads back with DATE_FORMAT.
        dateTv.text = "$year-$month-$dayOfMonth"
    }

    override fun onDateTimeSelect(time: Long) {
        // The picked time in milliseconds is shown as HH:mm, and that is the text joined to the
        // date for trainings.
        val time = DateTimeUtils.getDateFormatted(time, TIME_FORMAT)
        timeTv.text = time
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener so the shared PhotoGun instance stops referring to this destroyed
        // activity.
        PhotoGun.get().listener(null)
        presenter.onDestroy()
    }

    override fun onDone(photo: File?) {
        // A null file means the photo could not be loaded, so an error is shown and the current
        // photo is kept.
        if (photo == null) {
            showErrorDialog(this.getString(R.string.error_loading_photo_message))
            return
        }
        setImagePhoto(photo)
    }

    override fun showUnknownError() {
        Timber.d("showUnknownError: %s %s", context, isFinishing)
        // Shows no dialog and makes no button change once the activity is finishing.
        if (isFinishing)
            return

        runOnUiThread {
            DialogsHelper.showDismissableDialog(
                this@CreateGtgEventActivity,
                getString(R.string.error_700),
                null
            )
        }
        // Re-enables the button that validateAndCreateEvent disabled, so the user can retry.
        runOnUiThread {
            createBtn.isEnabled = true
        }
    }

    /**
     * State loading
     * Shows or hides the loading view
     */
    override fun updateLoading(isLoading: Boolean) {
        val visibility = if (isLoading) View.VISIBLE else View.GONE

        // The visibility is computed first and applied on the UI thread, so this can be called
        // from any thread.
        runOnUiThread {
            createEventLoading.visibility = visibility
        }
    }

    private fun initBottomDescription(type: Int) {
        bottomTv.text = when (type) {
            EVENT_TYPE_TRAINING -> this.getString(R.string.training_session_description)
            EVENT_TYPE_CHALLENGE -> this.getString(R.string.challenge_description)
            else -> ""
        }
    }

    private fun initFieldHints(type: Int) {
        val name: String
        val date: String
        val time: String
        val description: String
        when (type) {
            EVENT_TYPE_TRAINING -> {
                name = this.getString(R.string.training_session_name)
                date = this.getString(R.string.date)
                time = this.getString(R.string.form_time)
                description = this.getString(R.string.training_session_details)
            }
            EVENT_TYPE_CHALLENGE -> {
                name = this.getString(R.string.challenge_name)
                date = this.getString(R.string.date)
                time = ""
                description = this.getString(R.string.challenge_details)
            }
            else -> {
                name = ""; date = ""; time = ""; description = ""
            }
        }

        nameEt.hint = name
        dateTv.hint = date
        timeTv.hint = time
        descriptionTv.hint = description
    }

    private fun initTimeField(type: Int) {
        when (type) {
            // Only trainings make the time field visible; challenges never need a time.
            EVENT_TYPE_TRAINING -> timeTv.visibility = View.VISIBLE
        }
    }

    private fun initToolbarTitle(type: Int) {
        val title: String = when (type) {
            EVENT_TYPE_TRAINING -> this.getString(R.string.training_session)
            EVENT_TYPE_CHALLENGE -> this.getString(R.string.challenge)
            else -> ""
        }
        setToolbarTitle(title)
    }

    private fun initUi(type: Int) {
        ivPhotoTrigger.setOnClickListener {
            openSelectPhoto()
        }
        ivPhotoTrigger2.setOnClickListener {
            openSelectPhoto()
        }
        ivCancel.setOnClickListener {
            setImagePhoto(null)
        }
        createBtn.setTitle(this.getString(R.string.create_uppercase).uppercase(Locale.ROOT))
        createBtn.setClickListener(this)
        dateTv.setOnClickListener { showDatePicker() }
        timeTv.setOnClickListener { DialogsHelper.showTimeAlertDialog(this, this) }
        // Tapping the background hides the soft keyboard.
        container.setOnClickListener {
            Utilities.hideKeyboardWith(this@CreateGtgEventActivity, container)
        }

        initToolbarTitle(type)
        initTimeField(type) //Challenge doesn't have the time field
        initFieldHints(type)
        initBottomDescription(type) //Explanation text
    }

    private fun openSelectPhoto() {
        PhotoGun.get()
            .listener(this)
            .showBottomSheet(
                this,
                R.style.BottomSheetAppTheme,
                R.layout.dialog_bottom_sheet_photo,
                R.id.text_title,
                R.id.text_take_photo,
                R.id.text_open_image,
                this.getString(R.string.photo_camera_handler_message_choose_an_option)
            )
    }

    private fun setCloseVisibility(photo: File?) {
        val visibility = if (photo != null) View.VISIBLE else View.INVISIBLE
        // Removing a photo moves the icons back to the centre; adding one sends them to the
        // corners.
        val zoomBackToCenter = visibility == View.INVISIBLE

        if (zoomBackToCenter)
            // Hiding waits 500 ms, the transition length, so the icons visibly slide back to the
            // centre before disappearing.
            Handler(Looper.getMainLooper()).postDelayed({
                ivCancel.visibility = visibility
                ivPhotoTrigger2.visibility = visibility
            }, 500) //Wait for the image to go back to the center
        else {
            ivCancel.visibility = visibility
            ivPhotoTrigger2.visibility = visibility
        }
        // Must start before the layout params change so the gravity changes below are animated
        // along an arc over 500 ms.
        TransitionManager
            .beginDelayedTransition(
                frameLayout,
                ChangeBounds().setPathMotion(ArcMotion()).setDuration(500)
            )

        var lp =
            (ivCancel.layoutParams as FrameLayout.LayoutParams)
        // With a photo, the cancel icon sits top-end and the edit icon bottom-end; without one,
        // both are centred.
        lp.gravity = if (zoomBackToCenter)
            Gravity.CENTER
        else
            Gravity.END or Gravity.TOP
        ivCancel.layoutParams = lp

        lp = (ivPhotoTrigger2.layoutParams as FrameLayout.LayoutParams)
        lp.gravity = if (zoomBackToCenter) Gravity.CENTER else Gravity.END or Gravity.BOTTOM
        ivPhotoTrigger2.layoutParams = lp
    }

    private fun setImagePhoto(photo: File?) {
        // The presenter keeps the photo that is later sent with the event.
        presenter.photo = photo
        val helper = GlideHelper(this)

        if (photo != null) {
            helper.loadFileInto(photo, image)
        } else {
            presenter.photo = null
            //If the photo was removed
            runOnUiThread {
                // Clears the image view and Glide's memory cache when the photo is removed.
                Glide.with(this).clear(image)
                Glide.get(context).clearMemory()
            }
        }

        //If there's a photo set visible the cancel image and the modify image ic and change the layout params
        setCloseVisibility(photo)
    }

    private fun showDatePicker() {
        DialogsHelper.showDatePickerWithMinDate(this, this)
    }

    private fun validateAndCreateEvent() {
        val validated: Boolean
        // A training also requires the time field, while the challenge and any other type need
        // only the name and date.
        if (presenter.type == EVENT_TYPE_TRAINING)
            validated = areMandatoryFieldsValid(nameEt, dateTv, timeTv)
        else
            validated = areMandatoryFieldsValid(nameEt, dateTv)

        if (validated) {
            val date: String = dateTv.text.toString()
            // Reformats the picked date text from DATE_FORMAT to CHALLENGE_FORMAT; this value is
            // sent only for challenges.
            val dateChallenge: String = DateTimeUtils.getDateFormatted(date,
                DATE_FORMAT, CHALLENGE_FORMAT)

            val dateToSend: String = if (presenter.type == EVENT_TYPE_TRAINING) {
                // A training joins the date and time with 'T', parses the result to milliseconds
                // with TRAINING_FORMAT and formats it back with the same pattern.
                val milliseconds = DateTimeUtils.getTimeInMillis(
                    TRAINING_FORMAT,
                    date + "T" + timeTv.text
                )
                DateTimeUtils.getDateFormatted(milliseconds!!, TRAINING_FORMAT)
            }else{
                dateChallenge
            }

            presenter.requestCreateEvent(
                nameEt.text.toString(),
                dateToSend,
                descriptionTv.text.toString()
            )
            // Disabled after the request is sent to block duplicate submissions; showUnknownError
            // turns it back on.
            createBtn.isEnabled = false //Disable the create event btn
        }
    }
}
