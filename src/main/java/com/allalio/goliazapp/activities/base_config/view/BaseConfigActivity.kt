/*
 * Shared screen for configuring an exercise before starting it. Subclasses supply the video data
 * and the navigation targets, while this class wires the start button, a description with a
 * clickable link to the assessment, a level bar, a horizontal sets list and a video options menu.
 * The presenter created in onCreate calls initDescription and the other view methods back while it
 * is being constructed. The options menu depends on hasMedia and hasVideo and is rebuilt through
 * invalidateMenu when a video download finishes; tapping play opens the video player only when a
 * resource is available.
 */
package com.allalio.goliazapp.activities.base_config.view

import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.base_config.presentation.BaseConfigActivityPresenter
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.bars.LinearBar
import com.allalio.goliazapp.shared.views.bars.linear_adapter.LinearAdapter
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import com.allalio.goliazapp.video.helpers.VideoRouter

import kotlinx.android.synthetic.main.activity_base_config.*

import java.util.Locale

import kotlin.math.roundToInt

/**
 * This class is the base of the config activities
 */
abstract class BaseConfigActivity : BaseActivity(), IBaseConfigActivityView, LinearBar.ISelectListener, IBlackAndWhiteButton {

    /**
     * Presenter + Adapter
     */
    lateinit var basePresenter: BaseConfigActivityPresenter
    lateinit var linearAdapter: LinearAdapter

    override fun getLayoutResource(): Int = R.layout.activity_base_config

    abstract fun getVideoId(): Int

    abstract fun getVideoResource(): String?

    abstract fun hasMedia(): Boolean

    abstract fun getVideoType(): Int

    abstract fun navigateToActivity()

    abstract fun hasVideo(): Boolean

    abstract fun navigateToAssessment()

    /**
     * Receives every selection from the level bar, passed on by itemSelected.
     */
    abstract fun goalSelected(parent: LinearBar, view: View, position: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter constructor already calls initDescription, loadBackgroundImage and
        // loadLinearTitle, so overrides of those must not rely on basePresenter being assigned
        // yet.
        basePresenter = BaseConfigActivityPresenter(this, VideoRouter(this) )
        initBtn()
    }

    private fun initBtn() {
        // Clicks reach onButtonClick, which ignores the id and calls navigateToActivity.
        startBtn.setClickListener(this)
        startBtn.setTitle(getString(R.string.start).uppercase(Locale.ROOT))
    }

    override fun onButtonClick(id: Int) {
        navigateToActivity()
    }

    /**
     * Display description with a clickable span
     * Binded to basePresenter
     */
    override fun initDescription() {
        // Needed for the ClickableSpan to receive taps.
        descriptionTv.movementMethod = LinkMovementMethod.getInstance()
        val str = getString(R.string.perform_assessment_description)
        val substring = getString(R.string.click_here)
        val spanned = SpannableString(str)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                navigateToAssessment()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.green)
            }
        }
        // The span covers the first case-sensitive occurrence of the click-here string inside the
        // description string.
        spanned.setSpan(clickableSpan, str.indexOf(substring, 0, false),
        str.indexOf(substring, 0, false) + substring.length, 33)
        descriptionTv.text = spanned
    }

    /**
     * Autoselect level and initialize list
     */
    fun initLevelBar(workoutLevels: ArrayList<Int>, level: Int) {
        linearBar.addTitles(workoutLevels, R.layout.item_bar_rep, null)
        linearBar.keepSelectCenter(true)
        linearBar.setSingleSelect(true, true)
        linearBar.setAutoSelect(true, false)
        linearBar.setScrollUpdate(true)
        linearBar.setOnSelectListener(this)
        // The level is 1-based while bar positions are 0-based, so level 3 selects position 2.
        linearBar.selectItem(level - 1)
    }

    override fun itemSelected(parent: LinearBar, view: View, position: Int) {
        goalSelected(parent, view, position)
    }

    /**
     * Initialize the sets bar
     */
    fun initSets(sets: ArrayList<Int>) {
        setsRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        linearAdapter = LinearAdapter(sets, getWidth(sets.size))
        setsRv.adapter = linearAdapter
    }

    /**
     * Item width so that the given number of items fills the screen width
     */
    fun getWidth(count: Int): Int {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // Subtracts 34dp of margin from the screen width and splits the rest evenly, then rounds.
        // For example, on a 1080px screen where 34dp converts to 102px, three items each get (1080
        // - 102) / 3 = 326px.
        return ((metrics.widthPixels - DimensionUtils.convertDpToPixel(34f)) / count).roundToInt()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val hasMedia = hasMedia()
        val hasVideo = hasVideo()
        val menuInflater = menuInflater
        // Without media no menu is inflated. With media, menu_play_video is used once the video
        // exists and menu_video otherwise.
        if (hasMedia)
            menuInflater.inflate(if (hasVideo) R.menu.menu_play_video else R.menu.menu_video, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var callSuper = true
        if (item.itemId == R.id.action_play) {
            val videoResource: String? = getVideoResource()
            // With no resource the tap is still consumed, but nothing opens.
            if (videoResource != null) {
                basePresenter.goToVideoActivity(getVideoId(), videoResource, getVideoType())
            }
            callSuper = false
        }
        return if (callSuper) super.onOptionsItemSelected(item) else true
    }

    /**
     * Required to invalidate the menu, so the "play video" button updates its layout
     */
    override fun invalidateMenu() {
        this.invalidateOptionsMenu()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter pass teardown on to its video interactor.
        basePresenter.onDestroy()
    }
}
