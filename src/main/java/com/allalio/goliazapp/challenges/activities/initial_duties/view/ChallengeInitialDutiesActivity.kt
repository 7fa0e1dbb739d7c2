/*
 * Shows the duty list for one challenge day and passes every user action to
 * ChallengeInitialDutiesPresenter, which calls back through IChallengeInitialDutiesActivity to
 * redraw the screen. onCreate reads the Challenge and ChallengeDay extras, builds the presenter
 * with its mapper and routers, lays out the views and then starts the presenter. A duty value
 * arrives in one of three ways: typed text through sendDuty, a picked time through setTime, or an
 * int returned by the exercise screen through resultLauncher. The first two rely on
 * presenter.setCurrentDuty having been called for that item first.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem
import com.allalio.goliazapp.challenges.activities.initial_duties.presentation.ChallengeInitialDutiesPresenter
import com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter.IInitialDutiesAdapter
import com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter.InitialDutiesAdapter
import com.allalio.goliazapp.challenges.helpers.ChallengeMapper
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.save.helpers.SaveRouter
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import com.allalio.goliazapp.video.helpers.VideoRouter

class ChallengeInitialDutiesActivity : BaseActivity(), IChallengeInitialDutiesActivity, TimeDialogFragment.IGetListener, TimeDialogFragment.ISetTimeListener, IBlackAndWhiteButton, IInitialDutiesAdapter {

	private lateinit var dutiesAdapter: InitialDutiesAdapter
	private lateinit var glideHelper: GlideHelper
	private var mTimeDialog: TimeDialogFragment? = null
	private lateinit var presenter: ChallengeInitialDutiesPresenter
	/**
	 * Registered as a field initializer because AndroidX requires registration before the activity
	 * is started. It is handed to ExercisesRouter. Only RESULT_OK is forwarded. A missing intent
	 * or missing extra both become -1.
	 */
	private var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
		val resultCode = result.resultCode
		val data = result.data

		if (resultCode == Activity.RESULT_OK) {
			presenter.handleDutyOnResult(data?.getIntExtra("EXTRA_VALUE_FROM_EXO", -1) ?: -1)
		}
	}

	override fun getLayoutResource(): Int {
		return R.layout.activity_ifduty
	}

	override fun getListener(): TimeDialogFragment.ISetTimeListener {
		return this
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		WindowHelper.setFullScreen(this)
		glideHelper = GlideHelper(this)
		// Either extra may be null, and the presenter receives the null as it is.
		val challenge = intent.getParcelableExtra<Challenge>("EXTRA_CHALLENGE")
		val day = intent.getParcelableExtra<ChallengeDay>("EXTRA_DAY")
		presenter = ChallengeInitialDutiesPresenter(
				this,
				challenge,
				day,
				ChallengeMapper(this),
				SaveRouter(this),
				VideoRouter(this),
				ExercisesRouter(resultLauncher, context)
		)
		// setupUi runs before presenter.initialize so the adapter and the save button exist before
		// the presenter first pushes state.
		setupUi()
		presenter.initialize()
	}

	override fun onDestroy() {
		super.onDestroy()
		presenter.onDestroy()
	}

	// Touching anywhere outside an input clears the focused duty
	private fun setTouchListeners() {
		// Both listeners return false, so the touch is not consumed and scrolling and clicks still
		// work. The isInitialized check covers touches that arrive before setupUi creates the
		// adapter.
		findViewById<View>(R.id.container).setOnTouchListener { v, event ->
			if (v !is EditText) {
				if (::dutiesAdapter.isInitialized) {
					dutiesAdapter.onItemFocused(-1)
				}
			}

			false
		}
		findViewById<View>(R.id.recycler).setOnTouchListener { v, event ->
			if (v !is EditText) {
				if (::dutiesAdapter.isInitialized) {
					dutiesAdapter.onItemFocused(-1)
				}
			}

			false
		}
	}

	private fun setupUi() {
		findViewById<BlackAndWhiteButton>(R.id.saveBtn).setClickListener(this)
		findViewById<BlackAndWhiteButton>(R.id.saveBtn).setTitle(getString(R.string.next))
		findViewById<View>(R.id.backImg).setOnClickListener {
			onBackPressed()
		}
		// Sizes the separator to the status bar height so content starts below it. The insets are
		// returned unchanged for other listeners.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.toolbarSeparator)) { view, insetsCompat ->
			if (findViewById<View>(R.id.toolbarSeparator) != null) {
				DimensionUtils.statusBarHeight(context).also { statusHeight ->
					findViewById<View>(R.id.toolbarSeparator).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight)
				}
			}

			insetsCompat
		}
		setTouchListeners()
		findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
		dutiesAdapter = InitialDutiesAdapter(this, ArrayList(), this)
		findViewById<RecyclerView>(R.id.recycler).adapter = dutiesAdapter
		// Created once and reused on every showTimeDialog call.
		mTimeDialog = TimeDialogFragment.newInstance(2, getString(R.string.choose_minutes_and_seconds))
	}

	/**
	 * The completed label replaces the save button and description only when status is exactly
	 * true. A false or null status, or a null day, shows the button and description instead. The
	 * button's enabled state always follows dutiesAreDone, even while it is hidden.
	 */
	override fun checkDuties(day: ChallengeDay?, dutiesAreDone: Boolean) {
		day?.let {
			if (day.status == true) {
				findViewById<BlackAndWhiteButton>(R.id.saveBtn).visibility = View.GONE
				findViewById<FontTextView>(R.id.completedTv).visibility = View.VISIBLE
				findViewById<FontTextView>(R.id.descriptionTv).visibility = View.GONE
			} else {
				findViewById<BlackAndWhiteButton>(R.id.saveBtn).visibility = View.VISIBLE
				findViewById<FontTextView>(R.id.completedTv).visibility = View.GONE
				findViewById<FontTextView>(R.id.descriptionTv).visibility = View.VISIBLE
			}
		} ?: run {
			findViewById<BlackAndWhiteButton>(R.id.saveBtn).visibility = View.VISIBLE
			findViewById<FontTextView>(R.id.completedTv).visibility = View.GONE
			findViewById<FontTextView>(R.id.descriptionTv).visibility = View.VISIBLE
		}

		findViewById<BlackAndWhiteButton>(R.id.saveBtn).setEnableState(dutiesAreDone)
	}

	override fun finishActivity() {
		finish()
	}

	override fun hideKeyboard() {
		Utilities.hideKeyboard(this)
	}

	override fun initializeBackground(imageUrl: String) {
		glideHelper.loadUrlInto(imageUrl, findViewById(R.id.backgroundView))
	}

	override fun initializeDescription(hasHolds: Boolean) {
		val descriptionText = if (!hasHolds) {
			getString(R.string.duties_description_reps_with_holds)
		} else {
			getString(R.string.duties_description_reps_with_holds)
		}

		findViewById<FontTextView>(R.id.descriptionTv).text = descriptionText
	}

	override fun notifyDataSetChanged() {
		dutiesAdapter.notifyDataSetChanged()
	}

	override fun onButtonClick(id: Int) {
		presenter.navigateToSaveScreen()
	}

	override fun onDismiss() {}

	/**
	 * The item becomes the current duty before the value is reported, so the presenter attaches
	 * the value to that item. The value must be a decimal integer string. For example, "12" gives
	 * 12, while "" or "1.5" make parseInt throw NumberFormatException.
	 */
	override fun sendDuty(value: String, item: InitialDutiesItem) {
		presenter.setCurrentDuty(item)
		presenter.handleDutyPerformed(Integer.parseInt(value))
	}

	override fun setDownloadProgress(progressPercentage: Int) {
		dutiesAdapter.updateDownloadProgress(progressPercentage)
	}

	/**
	 * The current duty was set in showTimeDialog. Only timeSeconds is used; for example, 1:30
	 * reports 90. Focus is cleared before updateItems so the refreshed list shows no focused row.
	 */
	override fun setTime(timeString: String, timeSeconds: Int, requestCode: Int) {
		presenter.handleDutyPerformed(timeSeconds)
		dutiesAdapter.focusedPosition = -1
		presenter.updateItems()
	}

	override fun showIncompleteError() {
		DialogsHelper.showSimpleMessage(this,
				getString(R.string.attention), getString(R.string.challenges_dialog_message_duties_incompleted),
				getString(R.string.ok_uppercase))
	}

	override fun showReportDutyError() {
		DialogsHelper.showErrorDialog(context, getString(R.string.challenge_duty_report_error))
	}

	override fun showSavingDutyDialog() {
		showProgressDialog(getString(R.string.challenge_progress_dialog_send_duty))
	}

	override fun showTimeDialog(item: InitialDutiesItem) {
		presenter.setCurrentDuty(item)
		// A null tag is passed, so the fragment is shown without a lookup tag.
		mTimeDialog?.show(supportFragmentManager, null)
	}

	override fun startDownloadingVideo(id: Long, position: Int) {
		// Long.toInt keeps only the low 32 bits, so the id is unchanged only while it fits in an
		// Int.
		dutiesAdapter.startDownloadVideo(id.toInt(), position)
	}

	override fun onGoClick(item: InitialDutiesItem) {
		presenter.navigateToExerciseActivity(item)
	}

	override fun onVideoClick(item: InitialDutiesItem, position: Int) {
		presenter.handleVideoClick(item, position)
	}

	override fun onVideoDownloadFinished() {
		dutiesAdapter.onVideoDownloadFinished()
	}

	override fun updateDuties(items: ArrayList<InitialDutiesItem>, day: ChallengeDay?, dutiesAreDone: Boolean) {
		// Guards against an update that arrives before setupUi has created the adapter. The
		// buttons are still refreshed in that case.
		if (::dutiesAdapter.isInitialized) {
			dutiesAdapter.updateItems(items)
		}
		checkDuties(day, dutiesAreDone)
	}

	override fun updateLoading(isLoading: Boolean, hasError: Boolean) {
		// Only the error flag is acted on: it shows a short toast.
		if (hasError){
			Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
		}
	}
}
