/*
 * Base screen for assessments. It shows a start button and an options menu for video. Subclasses
 * supply the background, the navigation target, and the media, video, id, type and resource
 * values. The screen asks a BaseAssessmentPresenter to open the video. The presenter calls
 * invalidateMenu when a video load finishes, which makes Android rebuild the menu through
 * onCreateOptionsMenu.
 */
package com.allalio.goliazapp.activities.assessment.config.base.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.assessment.config.base.presentation.BaseAssessmentPresenter
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import com.allalio.goliazapp.video.helpers.VideoRouter
import java.util.Locale

abstract class BaseAssessmentActivity : BaseActivity(), IBaseAssessmentView, IBlackAndWhiteButton {

    lateinit var basePresenter: BaseAssessmentPresenter
    override fun getLayoutResource(): Int = R.layout.activity_base_assessment

    /**
     * loadBackgroundImg runs before basePresenter is assigned, so a subclass must not touch
     * basePresenter inside it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadBackgroundImg()
        val videoRouter = VideoRouter(this)
        basePresenter = BaseAssessmentPresenter(this, videoRouter)
        initBtn()
    }

    private fun initBtn(){
        findViewById<BlackAndWhiteButton>(R.id.startBtn).setClickListener(this)
        findViewById<BlackAndWhiteButton>(R.id.startBtn).setTitle(getString(R.string.start).uppercase(Locale.ROOT))
    }

    abstract fun loadBackgroundImg()

    override fun onButtonClick(positioninlist: Int) {
        navigateToActivity()
    }

    abstract fun navigateToActivity()

    /**
     * Android calls this again after invalidateOptionsMenu. That lets the menu switch from
     * menu_video to menu_play_video once hasVideo() turns true. Without media no menu is inflated,
     * but true is still returned.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val hasMedia = hasMedia()
        val hasVideo = hasVideo()
        menuInflater.apply {
            if(hasMedia){
                val resource = if(hasVideo) R.menu.menu_play_video else R.menu.menu_video
                inflate(resource, menu)
            }
        }
        return true
    }

    abstract fun hasVideo(): Boolean

    abstract fun hasMedia(): Boolean

    override fun invalidateMenu() {
        invalidateOptionsMenu()
    }

    abstract fun getExoId():Int

    abstract fun getExoType():Int

    abstract fun getVideoResource():String?

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A play tap is consumed even when getVideoResource() is null. In that case nothing opens.
        return when(item.itemId){
            R.id.action_play -> {
                getVideoResource()?.let{ resource ->
                    basePresenter.goToVideoActivity(getExoId(), resource, getExoType())
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * This releases the presenter's interactor so its listener no longer calls back into a
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        basePresenter.onDestroy()
    }
}
