/*
 * Shows the configuration screen for one superset. onCreate reads the SupersetExo from the
 * launching intent and gives it to a SupersetsConfigActivityPresenter along with a SupersetRouter.
 * The activity then carries out the display calls that presenter uses to fill its text views.
 * BaseConfigActivity's media questions (media present, video present, video id and resource) are
 * answered through the presenter, with basePresenter checking whether the video exists. Navigation
 * to the exercise or the assessment, and weight choices from the level bar, are forwarded to the
 * presenter.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_config.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.base_config.view.BaseConfigActivity
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.weights.supersets.supersets_config.presentation.SupersetsConfigActivityPresenter
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.bars.LinearBar

class SupersetsConfigActivity : BaseConfigActivity(), ISupersetsConfigActivity {
    lateinit var presenter: SupersetsConfigActivityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required, because assigning a missing parcelable to this non-null type
        // throws at this line.
        val supersetExo: SupersetExo = intent.getParcelableExtra("EXTRA_SUPERSET")
        // The presenter must be assigned before the video lookup below, because getVideoResource
        // reads from it.
        presenter = SupersetsConfigActivityPresenter(this, supersetExo, SupersetRouter(this))

        val videoUrl = getVideoResource()
        // With no video resource, the base presenter is never told about a video.
        if(videoUrl != null)
            basePresenter.addVideo(hasMedia(), getVideoId(), videoUrl)
    }

    override fun hasMedia(): Boolean {
        return presenter.hasMedia()
    }

    override fun hasVideo(): Boolean {
        val videoResource = presenter.getVideoResource()
        // A null resource short-circuits to false without asking basePresenter.
        if(videoResource != null) {
            return basePresenter.hasVideo(presenter.getActivityId(), videoResource)
        }
        return false
    }

    override fun getVideoId(): Int {
        return presenter.getActivityId().toInt()
    }

    override fun getVideoResource(): String? {
        return presenter.getVideoResource() ?: null
    }

    override fun getVideoType(): Int {
        return 10
    }

    override fun navigateToActivity() {
        presenter.navigateToSupersetActivity()
    }

    override fun navigateToAssessment() {
        presenter.navigateToAssessmentActivity()
    }

    override fun setTitle(workoutName: String?) {
        setToolbarTitle(workoutName)
    }

    override fun setWorkoutName(wodName: String?) {
        findViewById<FontTextView>(R.id.wodTv).text = wodName
    }

    override fun setWeight(supersetWeight: Int) {
        findViewById<FontTextView>(R.id.valueTv).text = "${supersetWeight} ${ActivityLabelHelper.getKgsLabel(supersetWeight)}"
    }

    override fun initPoints(supersetPoints: Int) {
        findViewById<FontTextView>(R.id.pointsTv).text = "$supersetPoints ${getString(R.string.points)}"

    }

    override fun setPb(pbExists: Boolean, pbWeight: Int) {
        // When no personal best exists, pbTv is left exactly as the layout defines it; only the
        // true case switches it to the bold font, 26-unit size and weight text.
        if (pbExists) {
            val typeface: Typeface =
                Typeface.createFromAsset(assets, "fonts/montserrat/Montserrat-Bold.otf")
            findViewById<FontTextView>(R.id.pbTv).typeface = typeface
            findViewById<FontTextView>(R.id.pbTv).textSize = 26F
            findViewById<FontTextView>(R.id.pbTv).text = "$pbWeight ${ActivityLabelHelper.getKgsLabel(pbWeight)}"
        }
    }

    override fun loadBackgroundImage() {
        findViewById<ImageView>(R.id.bgIv).setImageResource(R.drawable.bg_superset_assessment)
    }

    override fun loadLinearTitle() {
        findViewById<FontTextView>(R.id.linearTitleTv).text = getString(R.string.select_weight)
    }

    override fun goalSelected(parent: LinearBar, v: View, position: Int) {
        // Selections that arrive before onCreate has assigned the presenter are dropped, since
        // reading an unassigned lateinit property would throw.
        if (::presenter.isInitialized)
            // The bar position is passed on unchanged; the presenter turns it into a weight.
            presenter.setWeight(position)
    }
}
