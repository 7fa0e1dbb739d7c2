// Stand-in for the kotlin-android-extensions accessors of layout activity_training_plan_details: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_training_plan_details

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton

val Activity.backImg get() = findViewById<ImageView>(R.id.backImg)
val Activity.cardioTv get() = findViewById<FontTextView>(R.id.cardioTv)
val Activity.characteristicsTv get() = findViewById<FontTextView>(R.id.characteristicsTv)
val Activity.descriptionTv get() = findViewById<FontTextView>(R.id.descriptionTv)
val Activity.detailsContainer get() = findViewById<LinearLayout>(R.id.detailsContainer)
val Activity.imgV get() = findViewById<ImageView>(R.id.imgV)
val Activity.nameTv get() = findViewById<FontTextView>(R.id.nameTv)
val Activity.scroll get() = findViewById<NestedScrollView>(R.id.scroll)
val Activity.startBtn get() = findViewById<BlackAndWhiteButton>(R.id.startBtn)
val Activity.strengthTv get() = findViewById<FontTextView>(R.id.strengthTv)
val Activity.weeklyTv get() = findViewById<FontTextView>(R.id.weeklyTv)
val Activity.weeksTv get() = findViewById<FontTextView>(R.id.weeksTv)
