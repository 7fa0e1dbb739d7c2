/*
 * Displays an exercise field made of a value edit text, a play-video icon, a donut progress
 * indicator and a "go" label. It sends clicks and focus changes to an IExoVideoFieldView listener.
 * The constructors run init(), which looks up views by id in LAYOUT, wires the listeners and
 * writes defaultValue into the text view. Downloads follow the order startLoading(), then
 * setProgress() as progress arrives, then finishLoading(), which hides the progress and picks the
 * icon through setHasVideo(). Most callbacks check that the listener is set. onKeyboardDismiss()
 * and the click handler of updateTransformIntoClick() call it directly, so setExoFieldListener()
 * must be called before those paths can run.
 */
package com.allalio.goliazapp.shared.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.github.lzyzsd.circleprogress.DonutProgress
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.shared.utils.DimensionUtils

class ExoVideoFieldView : FieldEditText, IFontEditText {

    companion object {
        private val LAYOUT = R.layout.view_field_exo_video
    }

    private lateinit var exoFieldContainer: LinearLayout

    lateinit var mGo: TextView
    private lateinit var mIv: ImageView
    private lateinit var mProgress: DonutProgress
    lateinit var exo: Exercise
    private lateinit var exoFieldListener: IExoVideoFieldView
    /**
     * Set only by setHasVideo() and read back by hasVideo().
     */
    private var mHasVideo: Boolean = false
    var defaultValue: String = "0"
    private lateinit var goContainer: LinearLayout

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mIv = findViewById(R.id.image)
        mProgress = findViewById(R.id.progress)
        mGo = findViewById(R.id.text_go)
        exoFieldContainer = findViewById(R.id.fieldViewContainer)
        goContainer = findViewById(R.id.goContainer)
        setListeners()
        setDefaultValues()
    }

    private fun setListeners() {
        mIv.setOnClickListener(this)
        mGo.setOnClickListener(this)
        // Registers this view as the value field's IFontEditText, so key releases on the value
        // field reach onKeyboardDismiss().
        mValueEt.listener = this

        exoFieldContainer.setOnTouchListener { v, _ ->
            when (v) {
                // A touch on a view that is not an EditText clears the value field's focus and
                // reports loss of focus, readying the field for a different exercise to be chosen.
                !is EditText -> {
                    //we've touched the exo but focus is not on us: do a prep for "new" exo selection then
                    if (mValueEt.isFocused) {
                        mValueEt.clearFocus()
                    }
                    if (::exoFieldListener.isInitialized) {
                        exoFieldListener.onItemRemoveFocused()
                    }
                }
                else -> {
                    if (::exoFieldListener.isInitialized) {
                        exoFieldListener.onItemFocused()
                    }
                }
            }
            //we return false, so our listener does not handle the event, and instead passes it to our parents
            false
        }
    }

    fun finishLoading(downloaded: Boolean) {
        mProgress.visibility = View.GONE
        mIv.visibility = View.VISIBLE
        // The downloaded flag decides both the icon and what hasVideo() returns afterwards.
        setHasVideo(downloaded)
    }

    fun hasVideo(): Boolean {
        return mHasVideo
    }

    /**
     * Supplies the layout whose ids init() looks up.
     */
    override fun getLayoutResId(): Int {
        return LAYOUT
    }

    /**
     * The go label and the icon are told apart by view id, and they reach exoFieldListener only
     * when it is set. mListener, when not null, gets every click whether or not exoFieldListener
     * is set.
     */
    override fun onClick(v: View) {
        if (::exoFieldListener.isInitialized) {
            when {
                v.id == mGo.id -> exoFieldListener.onGoBtnClick()
                v.id == mIv.id -> exoFieldListener.onVideoClick()
            }
        }
        mListener?.onClick(v)
    }

    override fun onKeyboardDismiss() {
        // There is no isInitialized check here. If this runs before setExoFieldListener(), it
        // throws UninitializedPropertyAccessException.
        this.exoFieldListener.onItemRemoveFocused()
    }

    /**
     * Shows the default value in the field
     */
    fun setDefaultValues() {
        // init() runs in the constructor, after property initializers, so the first value written
        // is "0". Changing defaultValue later takes effect only through another call to this
        // method.
        getTextView()?.setText(defaultValue)
    }

    fun setExoFieldListener(listener: IExoVideoFieldView) {
        this.exoFieldListener = listener
    }

    fun setHasVideo(hasVideo: Boolean) {
        // The full icon means a video is present and the empty icon means none.
        mIv.setImageResource(if (hasVideo) R.drawable.ic_play_video_full else R.drawable.ic_play_video_empty)
        mHasVideo = hasVideo
    }

    fun setProgress(progress: Int) {
        mProgress.setProgress(progress)
    }

    fun startLoading() {
        mIv.visibility = View.INVISIBLE
        mProgress.visibility = View.VISIBLE
    }

    fun updateGoSize() {
        val valueParams = this.mValueEt.layoutParams
        // Widths of 80 dp for the value field and 130 dp for the go container are converted to
        // pixels. The params are assigned back so the new sizes are applied.
        valueParams.width = DimensionUtils.convertDpToPixel(80f).toInt()
        mValueEt.layoutParams = valueParams
        val goParams = this.goContainer.layoutParams
        goParams.width = DimensionUtils.convertDpToPixel(130f).toInt()
        goContainer.layoutParams = goParams
    }

    fun updateTransformIntoClick(clickable: Boolean) {
        // When clickable, a tap on the value field calls onValueTvClicked() instead of focusing it
        // for typing. The listener must already be set by then.
        if (clickable) {
            mValueEt.setOnClickListener {
                exoFieldListener.onValueTvClicked()
            }
        } else {
            mValueEt.setOnClickListener(null)
        }
        // Touch focus is disabled while the field acts as a button and restored when it does not.
        mValueEt.isFocusableInTouchMode = !clickable
    }
}
