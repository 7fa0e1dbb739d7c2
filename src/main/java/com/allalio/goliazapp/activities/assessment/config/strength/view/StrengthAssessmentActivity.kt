/*
 * Hosts the strength exercise assessment screen on top of BaseAssessmentActivity and answers the
 * base class's hooks by delegating to a StrengthAssessmentPresenter. The exercise arrives as a
 * parcelable extra. onCreate builds the presenter with a router and an exercise factory, and the
 * presenter calls back through IStrengthAssessmentView to set the title, description and video.
 * Video checks and video registration go to the inherited basePresenter, keyed by the exercise id.
 */
package com.allalio.goliazapp.activities.assessment.config.strength.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.assessment.config.base.view.BaseAssessmentActivity
import com.allalio.goliazapp.activities.assessment.config.helpers.StrengthExerciseFactory
import com.allalio.goliazapp.activities.assessment.config.strength.presentation.StrengthAssessmentPresenter
import com.allalio.goliazapp.activities.strength.model.StrengthExo
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter
import com.allalio.goliazapp.shared.views.FontTextView

class StrengthAssessmentActivity : BaseAssessmentActivity(), IStrengthAssessmentView {


    /**
     * Assigned only in onCreate, after super.onCreate; any override that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var strengthPresenter : StrengthAssessmentPresenter

    /**
     * The presenter keeps the id as a Long, and toInt narrows it to the Int the base class
     * expects.
     */
    override fun getExoId(): Int {
        return strengthPresenter
                .getExoId()
                .toInt()
    }

    override fun getExoType(): Int {
        return -1
    }

    override fun updateTitle(name: String) {
        setToolbarTitle(name)
    }

    override fun loadBackgroundImg() {
        findViewById<ImageView>(R.id.bgIv).setImageResource(R.drawable.bg_strength_config_4_3)
    }

    override fun loadHoldDescription() {
        findViewById<FontTextView>(R.id.descriptionTv).text = getString(R.string.assessment_description_hold)
    }

    override fun loadRepsDescription() {
        findViewById<FontTextView>(R.id.descriptionTv).text = getString(R.string.assessment_description_rep)
    }

    /**
     * False when the exercise has no video resource; otherwise the base presenter decides, using
     * the Long id and that resource.
     */
    override fun hasVideo(): Boolean {

        return strengthPresenter
                .getVideoResource()
                ?.let { resource ->
                    basePresenter.hasVideo(strengthPresenter.getExoId(), resource)
                } ?: false

    }

    override fun hasMedia(): Boolean {
        return strengthPresenter.hasMedia()
    }

    /**
     * A null resource adds nothing, and the hasMedia flag is passed through unchanged.
     */
    override fun addVideo(hasMedia: Boolean, exoId: Int, resource: String?) {
        resource?.let {
            basePresenter.addVideo(hasMedia, exoId, resource)
        }
    }

    override fun getVideoResource(): String? {
        return strengthPresenter.getVideoResource()
    }



    override fun navigateToActivity() {
        strengthPresenter.navigateToActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val exo = intent.getParcelableExtra<StrengthExo>(EXTRA_EXO)
        val router = StrengthRouter(this)
        val strengthExoFactory = StrengthExerciseFactory(context)
        strengthPresenter = StrengthAssessmentPresenter(this, exo, router, strengthExoFactory )
    }

    companion object {

        const val EXTRA_EXO = "EXTRA_EXO"

        /**
         * Stores the exercise under EXTRA_EXO, the key that onCreate reads it back from.
         */
        fun getStartIntent(context: Context?, exo : StrengthExo) : Intent {
            val intent = Intent(context, StrengthAssessmentActivity::class.java)
            intent.putExtra(EXTRA_EXO, exo)
            return intent
        }
    }
}
