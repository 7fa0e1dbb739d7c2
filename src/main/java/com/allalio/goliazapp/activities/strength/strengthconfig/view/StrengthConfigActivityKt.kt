/*
 * Runs the strength configuration screen on top of the shared config activity base, forwarding its
 * media queries and navigation actions to a StrengthConfigPresenter. onCreate reads the exercise
 * from the intent, builds the presenter with both routers and a workout factory, then calls
 * initialize. The presenter receives this activity as its StrengthConfigView, and the setters here
 * are how it fills in level, points, type and personal best.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.base_config.view.BaseConfigActivity
import com.allalio.goliazapp.activities.strength.model.StrengthExo
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter
import com.allalio.goliazapp.activities.strength.strengthconfig.helpers.StrengthWorkoutFactory
import com.allalio.goliazapp.activities.strength.strengthconfig.presentation.StrengthConfigPresenter
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.bars.LinearBar

class StrengthConfigActivityKt : BaseConfigActivity(), StrengthConfigView {

    /**
     * Assigned only in onCreate; because it is lateinit, any override that reads it earlier throws
     * instead of returning a value.
     */
    lateinit var presenter: StrengthConfigPresenter

    override fun hasMedia() = presenter.hasMedia()

    override fun getVideoId() = presenter.exoId.toInt()

    override fun getVideoType() = -1

    override fun getVideoResource() = presenter.getVideoResource()

    /**
     * Combines the exercise id with the presenter's video resource when asking the base presenter.
     */
    override fun hasVideo() = basePresenter.hasVideo(presenter.exoId, presenter.getVideoResource())

    override fun loadLinearTitle() {
        findViewById<FontTextView>(R.id.linearTitleTv).text = getString(R.string.select_level)
    }

    override fun loadBackgroundImage() {
        findViewById<ImageView>(R.id.bgIv).setImageResource(R.drawable.bg_strength_config_4_3)
    }

    override fun goalSelected(parent: LinearBar, view: View, position: Int) {
        // The bar position is shifted by one, so position 0 becomes level 1; setPoints is called
        // only after the new level is set.
        presenter.setLevel(position + 1)
        presenter.setPoints()
    }

    override fun setLevelTitle(level: Int) {
        findViewById<FontTextView>(R.id.valueTv).text = getString(R.string.level, level)
    }

    override fun setPoints(points: Int) {
        findViewById<FontTextView>(R.id.pointsTv).text = "$points " + getString(R.string.points)
    }

    override fun setTitle(title: String) {
        setToolbarTitle(title)
    }

    override fun setTypeLabel(isReps: Boolean) {
        if (isReps) findViewById<FontTextView>(R.id.typeTv).text = getString(R.string.Reps)
        else {
            val string = getString(R.string.seconds_uppercase)
            // Keeps the first character as written and lowercases the rest, so "SECONDS" would
            // show as "Seconds".
            findViewById<FontTextView>(R.id.typeTv).text = string.substring(0, 1) + string.substring(1).lowercase()
        }
    }

    override fun setPb(hasPerformed: Boolean, value: Int) {
        // When nothing has been performed, the pb view keeps its existing text and style.
        if (hasPerformed) {
            val font = Typeface.createFromAsset(assets, "fonts/montserrat/Montserrat-Bold.otf")
            findViewById<FontTextView>(R.id.pbTv).typeface = font
            findViewById<FontTextView>(R.id.pbTv).textSize = 26f
            findViewById<FontTextView>(R.id.pbTv).text = getString(R.string.level, value)
        }
    }

    override fun navigateToActivity() = presenter.navigateToStrengthActivity()

    override fun navigateToAssessment() = presenter.navigateToAssessmentActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, exo is null and is handed to the presenter as such.
        val exo = intent.getParcelableExtra<StrengthExo>("EXTRA_EXO")
        val workoutFactory = StrengthWorkoutFactory(applicationContext)
        val router = RouterHelper(this@StrengthConfigActivityKt)
        val navigation = StrengthRouter(this@StrengthConfigActivityKt)
        // Must be assigned before initialize and the video step below, since both go through the
        // presenter.
        presenter = StrengthConfigPresenter(this, exo, router, navigation, workoutFactory)
        presenter.initialize()

        // A video is registered with the base presenter only when a resource exists.
        getVideoResource()?.let { basePresenter.addVideo(hasMedia(), getVideoId(), it) }
    }
}
