// Stand-in for the kotlin-android-extensions accessors of layout activity_onboarding_gtg: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_onboarding_gtg

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView
import me.relex.circleindicator.CircleIndicator

val Activity.gtgProgress get() = findViewById<ProgressBar>(R.id.gtgProgress)
val Activity.indicatorCircle get() = findViewById<CircleIndicator>(R.id.indicatorCircle)
val Activity.nextContainer get() = findViewById<FrameLayout>(R.id.nextContainer)
val Activity.nextProgress get() = findViewById<ProgressBar>(R.id.nextProgress)
val Activity.nextTv get() = findViewById<FontTextView>(R.id.nextTv)
val Activity.pager get() = findViewById<ViewPager>(R.id.pager)
val Activity.statusBar get() = findViewById<View>(R.id.statusBar)
