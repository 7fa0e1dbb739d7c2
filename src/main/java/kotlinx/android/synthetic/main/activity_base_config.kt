// Stand-in for the kotlin-android-extensions accessors of layout activity_base_config: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_base_config

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.bars.LinearBar
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton

val Activity.descriptionTv get() = FontTextView::class.java.cast(findViewById<FontTextView>(R.id.descriptionTv))
val Activity.linearBar get() = LinearBar::class.java.cast(findViewById<LinearBar>(R.id.linearBar))
val Activity.setsRv get() = RecyclerView::class.java.cast(findViewById<RecyclerView>(R.id.setsRv))
val Activity.startBtn get() = BlackAndWhiteButton::class.java.cast(findViewById<BlackAndWhiteButton>(R.id.startBtn))
