/*
 * Builds a clickable button from a layout with a title label and a download panel that holds a
 * progress bar. On the first layout pass, a global-layout listener sizes the button to a fraction
 * of screen height. The setStandardState, setDownloadState and setDownloadingState methods switch
 * which of the title and panel is visible. The scheme setters tint the title's background and text
 * colour. setProgress drives the bar and returns to the standard state when it reaches max. Taps
 * reach the IBlackAndWhiteButton listener through performClick.
 */
package com.allalio.goliazapp.shared.views.buttons

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.allalio.goliazapp.R
import com.allalio.goliazapp.config.AllalioConfig
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView
import kotlin.math.roundToInt

class BlackAndWhiteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private var listener: IBlackAndWhiteButton? = null
    private var shouldInit = true


    init {
        inflate(context, R.layout.layout_black_and_white_button, this)
        // shouldInit limits the resize to the first layout pass; the listener then removes itself.
        this.findViewById<ConstraintLayout>(R.id.whiteBlackContainer).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
          override fun onGlobalLayout() {
            if (shouldInit) {
                // The height is screen height times the config fraction, truncated. For example, a
                // fraction of 0.1 on a 1920 px screen gives 192 px.
                val heightInPx = (DimensionUtils.screenHeight(context) * AllalioConfig.WhiteAndBlackBtnHeightPercent).toInt()
                val params = layoutParams
                params.height = heightInPx
                // Reassigning layoutParams makes the view request a new layout. Only changing the
                // height field would not resize it.
                layoutParams = params
                shouldInit = false
            }
            findViewById<ConstraintLayout>(R.id.whiteBlackContainer).viewTreeObserver.removeOnGlobalLayoutListener(this)
          }
        })
        // Taps must reach performClick, which notifies the listener.
        isClickable = true
    }
    private fun animateProgressBar(progress: Int) {
        // Sweeps from the bar's current value to the target. The start value is captured here,
        // before setProgress sets the final value directly.
        val progressAnimation: ObjectAnimator = ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.progressBar),
            "progress",
            findViewById<ProgressBar>(R.id.progressBar).progress, //last progress position
            progress //next progress position
        )
        // Each update animates for 100 ms at constant speed.
        progressAnimation.duration = 100
        // Auto-cancel stops a still-running animation on the same bar, so rapid updates do not
        // fight.
        progressAnimation.setAutoCancel(true)
        progressAnimation.interpolator = LinearInterpolator()
        progressAnimation.start()
    }

    private fun updateProgressBar(max: Float) {
        // The fraction is dropped, so a max of 99.9 becomes 99.
        findViewById<ProgressBar>(R.id.progressBar).max = max.toInt()
    }

    fun enabledGradient(enable: Boolean) {
        findViewById<View>(R.id.gradientView).isVisible = enable
    }

    fun getTitle(): String {
        // Reads the main title, not the download label.
        return findViewById<FontTextView>(R.id.btn).text.toString()
    }

    override fun performClick(): Boolean {
        // The listener runs before super, so before any plain OnClickListener. It gets the view
        // id, so one listener can serve several buttons.
        listener?.onButtonClick(this.id)
        return super.performClick()
    }

    fun setBackground(color: Int) {
        // color is a resource id resolved here. SRC_IN keeps the drawable's shape but paints it in
        // that single colour.
        findViewById<FontTextView>(R.id.btn).background.colorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Add clickListener
     * @param #listener: IBlackAndWhiteButton
     * */

    fun setClickListener(listener: IBlackAndWhiteButton) {
        this.listener = listener
    }

    fun setDarkGrayScheme() {
        // Gray background with white text.
        setBackground(R.color.disabledGray)
        setTextColor(R.color.white)
    }

    fun setDownloadState() {
        // The title becomes INVISIBLE rather than GONE, so it keeps its space and the button does
        // not change size.
        findViewById<ConstraintLayout>(R.id.downloadContainer).visibility = View.VISIBLE
        findViewById<FontTextView>(R.id.btn).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.downloadContainer).background.colorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(context, R.color.disabledGray), PorterDuff.Mode.SRC_IN)
        // Differs from setDownloadingState only in white rather than black label text.
        findViewById<FontTextView>(R.id.downloadTv).setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    fun setDownloadTitle(title: String) {
        findViewById<FontTextView>(R.id.downloadTv).text = title
    }


    fun setDownloadingState() {
        findViewById<ConstraintLayout>(R.id.downloadContainer).visibility = View.VISIBLE
        findViewById<FontTextView>(R.id.btn).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.downloadContainer).background.colorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(context, R.color.disabledGray), PorterDuff.Mode.SRC_IN)
        // Same gray panel as setDownloadState, but with black text.
        findViewById<FontTextView>(R.id.downloadTv).setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * Customise state
     * @param #isEnabled: Boolean
     * true: Standard state - using white as background color
     * false: Disabled state - using disabledGray as background color
     * */
    fun setEnableState(isEnabled: Boolean) {
        // Only the colours change. isEnabled and clickability are left as they are.
        if (isEnabled) {
            setBackground(R.color.white)
        } else {
            setBackground(R.color.disabledGray)
        }
        setTextColor(R.color.black)
    }

    fun setGreenScheme() {
        setBackground(R.color.green)
        setTextColor(R.color.white)
    }

    /**
     * Set download progress
     * @param #progress: Float
     * @param #max: Long
     **/
    fun setProgress(progress: Float, max: Long) {
        // The new max is set first, so progress is measured against the current max and not the
        // old one.
        updateProgressBar(max.toFloat())
        animateProgressBar(progress.roundToInt())
        findViewById<ProgressBar>(R.id.progressBar).progress = progress.roundToInt()
        // The comparison uses the raw float. For example, 99.6 of 100 shows 100 on the bar but
        // stays in the download state.
        if (progress >= max.toFloat()) setStandardState() // reset state
    }

    fun setRedScheme() {
        setBackground(R.color.red)
        setTextColor(R.color.white)
    }

    fun setStandardScheme() {
        setBackground(R.color.white)
        setTextColor(R.color.black)
    }

    fun setStandardState() {
        // Undoes both download states by hiding the panel and showing the title again.
        findViewById<ConstraintLayout>(R.id.downloadContainer).visibility = View.INVISIBLE
        findViewById<FontTextView>(R.id.btn).visibility = View.VISIBLE
    }

    fun setTextColor(color: Int) {
        // Like setBackground, this takes a colour resource id, not a colour value.
        findViewById<FontTextView>(R.id.btn).setTextColor(ContextCompat.getColor(context, color))
    }

    fun setTitle(title: String) {
        findViewById<FontTextView>(R.id.btn).text = title
    }

    fun setTitleSize(size: Float) {
        findViewById<FontTextView>(R.id.btn).textSize = size
    }
}
