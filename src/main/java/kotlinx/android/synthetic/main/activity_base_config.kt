// Stand-in for the kotlin-android-extensions accessors of layout activity_base_config: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_base_config

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.bars.LinearBar
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton

val Activity.descriptionTv get() = findViewById<FontTextView>(R.id.descriptionTv)
val Activity.linearBar get() = findViewById<LinearBar>(R.id.linearBar)
val Activity.setsRv get() = findViewById<RecyclerView>(R.id.setsRv)
val Activity.startBtn get() = findViewById<BlackAndWhiteButton>(R.id.startBtn)
