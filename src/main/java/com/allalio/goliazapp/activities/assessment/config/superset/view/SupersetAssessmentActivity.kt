/*
 * Hosts the superset assessment screen on top of BaseAssessmentActivity and answers the base
 * class's hooks by delegating to a SupersetAssessmentPresenter. onCreate reads the SupersetExo
 * extra and builds the presenter. The presenter's constructor at once calls updateTitle, addVideo
 * and loadSupersetDescription on this activity. Video checks and video registration go to the
 * inherited basePresenter, keyed by the exercise id.
 */
package com.allalio.goliazapp.activities.assessment.config.superset.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.assessment.config.base.view.BaseAssessmentActivity
import com.allalio.goliazapp.activities.assessment.config.superset.presentation.SupersetAssessmentPresenter
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.shared.views.FontTextView

class SupersetAssessmentActivity : BaseAssessmentActivity(), ISupersetAssessmentView {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var supersetPresenter: SupersetAssessmentPresenter

    override fun getExoId(): Int {
        return supersetPresenter.getExoId().toInt()
    }

    override fun getExoType(): Int {
        return 10
    }

    override fun updateTitle(name: String) {
        setToolbarTitle(name)
    }

    override fun loadBackgroundImg() {
        findViewById<ImageView>(R.id.bgIv).setImageResource(R.drawable.bg_superset_assessment)
    }

    override fun loadSupersetDescription() {
        findViewById<FontTextView>(R.id.descriptionTv).text = getString(R.string.perform_superset_assessment_description)
    }

    /**
     * The presenter calls this only when a video exists, but a null video is still ignored here,
     * and toInt narrows the Long id.
     */
    override fun addVideo(hasMedia: Boolean, id: Long, video: String?) {
        video?.let {
            basePresenter.addVideo(hasMedia, id.toInt(), video)
        }
    }

    override fun navigateToActivity() {
        supersetPresenter.navigateToActivity()
    }

    override fun getVideoResource(): String? {
        return supersetPresenter.getVideoResource()
    }

    /**
     * False without a video resource; otherwise the base presenter checks it against the Long
     * exercise id.
     */
    override fun hasVideo(): Boolean {
        return supersetPresenter
                .getVideoResource()
                ?.let { resource ->
                    basePresenter.hasVideo(supersetPresenter.getExoId(), resource)
                } ?: false
    }

    override fun hasMedia(): Boolean {
        return supersetPresenter.hasMedia()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val router = SupersetRouter(this)
        val exo = intent.getParcelableExtra<SupersetExo>(EXTRA_EXO)
        supersetPresenter = SupersetAssessmentPresenter(this, exo, router)
    }

    companion object {

        /**
         * Private, so other classes start this screen through getStartIntent.
         */
        private const val EXTRA_EXO = "EXTRA_EXO"

        fun getStartIntent(context: Context, exo : SupersetExo) : Intent {
            val intent = Intent(context, SupersetAssessmentActivity::class.java)
            intent.putExtra(EXTRA_EXO, exo)
            return intent
        }
    }
}
