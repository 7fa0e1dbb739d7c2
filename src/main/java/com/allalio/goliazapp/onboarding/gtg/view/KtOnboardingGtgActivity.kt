/*
 * Hosts the onboarding group picker: a ViewPager of groups with a page indicator, and a next
 * button whose clicks save the current group and post the onboarding profile. It implements the
 * presenter's view callbacks, toggling the group spinner and shrinking the next button into a
 * progress indicator while the request runs. The presenter is created after the UI and is detached
 * on destroy.
 */
package com.allalio.goliazapp.onboarding.gtg.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.allalio.goliazapp.R
import com.allalio.goliazapp.animations.ResizingAnimation
import com.allalio.goliazapp.gtg.models.Gtg
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.onboarding.base.OnboardingBaseActivity
import com.allalio.goliazapp.onboarding.gtg.presentation.OnboardingGtgPresenter
import com.allalio.goliazapp.onboarding.gtg.view.adapter.OnboardingGtgAdapter
import com.allalio.goliazapp.session.data.cache.SessionCache
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView

import kotlinx.android.synthetic.main.activity_onboarding_gtg.*

class KtOnboardingGtgActivity : OnboardingBaseActivity(), OnboardingGtgView, OnboardingGtgAdapter.IGtgAdapterListener{

    override fun getLayoutResource(): Int = LAYOUT

    private lateinit var presenter: OnboardingGtgPresenter

    private lateinit var joinGtgAdapter: OnboardingGtgAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initUi()
        // Must follow initUi, because the presenter's constructor already requests groups and
        // loadData needs joinGtgAdapter initialised.
        presenter = OnboardingGtgPresenter(this, RouterHelper(this), SessionCache(this))
    }

    private fun initUi(){
        statusBar.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.statusBarHeight(this))

        // Starts empty; loadData fills it.
        joinGtgAdapter = OnboardingGtgAdapter(supportFragmentManager, ArrayList(),  this)
        val mViewPager = findViewById<ViewPager>(R.id.pager)
        mViewPager.adapter = joinGtgAdapter

        // Without internet a tap does nothing; otherwise the current page's id is saved before the
        // request is sent.
        nextTv.setOnClickListener {
            if(hasInternet()){
                presenter.setGtg(joinGtgAdapter.getCurrentItemId())
                presenter.sendOnboardingInfoToServer(this)
            }
        }
    }

    override fun loadData(values : ArrayList<Gtg>?){
        // Skips null data or a missing indicator; the indicator is rebound to the pager after each
        // update.
        if(values != null && indicatorCircle != null){
            joinGtgAdapter.updateData(values)
            indicatorCircle.setViewPager(pager)
        }
    }

    override fun showErrorMessage(){
        showErrorDialog(getString(R.string.error_700))
    }

    override fun updateGtgLoading(isLoading: Boolean) {
        gtgProgress.visibility = if(isLoading) View.VISIBLE else View.INVISIBLE
    }

    override fun updateNextLoading(loading: Boolean) {

        // The defaults describe the loading state: button shrunk to width 20, disabled, text
        // hidden and progress shown. When not loading, the button expands back to the container's
        // width and each of these is reversed.
        var width = 20
        var enabled = false
        var reversing = false
        var visibility = View.GONE
        var loadingVisibility = View.VISIBLE

        if(!loading) {
            width = nextContainer.layoutParams.width
            enabled = true
            reversing = true
            visibility = View.VISIBLE
            loadingVisibility = View.GONE
        }

        // runOnUiThread lets this be called from any thread.
        runOnUiThread {
            nextTv.isEnabled = enabled
            animateButtonView(nextTv, nextProgress, width, reversing, visibility, loadingVisibility)
        }
    }

    // The text is cleared as the shrink starts and reset to the next string after the expansion
    // ends; visibilities switch only when the 300 ms resize finishes.
    fun animateButtonView(animatingTv : FontTextView, loadingView : View, width: Int, reversing: Boolean, animatingVisibility : Int, loadingVisibility : Int){
        val anim = ResizingAnimation(animatingTv, width)
        anim.duration = 300L
        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
                if(!reversing) animatingTv.text = ""
            }

            override fun onAnimationEnd(animation: Animation) {
                animatingTv.visibility = animatingVisibility
                loadingView.visibility = loadingVisibility
                if(reversing) animatingTv.setText(R.string.next)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        animatingTv.startAnimation(anim)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onGtgItemClicked(itemPosition: Int) {
        // Position 0 shows skip; any later position shows next.
        nextTv.setText(if(itemPosition > 0) R.string.next else R.string.skip)
    }

    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val LAYOUT : Int = R.layout.activity_onboarding_gtg
    }
}
