// Stand-in for the kotlin-android-extensions accessors of layout activity_save: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_save

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton

/**
 * btnSave, a plain Button, and saveBtn, a BlackAndWhiteButton, are two separate ids; either one
 * gives null if the shown layout lacks it.
 */
val Activity.btnSave get() = findViewById<Button>(R.id.btnSave)
val Activity.containerShare get() = findViewById<LinearLayout>(R.id.containerShare)
val Activity.etComment get() = findViewById<FontEditText>(R.id.etComment)
/**
 * frameLayout, image, ivCancel, ivPhotoTrigger and ivPhotoTrigger2 have the same names and types
 * as in activity_create_gtg_event. Both versions look up the same R.id constant, so either one
 * works on whichever of the two layouts is shown.
 */
val Activity.frameLayout get() = findViewById<FrameLayout>(R.id.frameLayout)
val Activity.image get() = findViewById<ImageView>(R.id.image)
val Activity.ivCancel get() = findViewById<ImageView>(R.id.ivCancel)
val Activity.ivMoon get() = findViewById<ImageView>(R.id.ivMoon)
val Activity.ivPb get() = findViewById<ImageView>(R.id.ivPb)
val Activity.ivPhotoTrigger get() = findViewById<ImageView>(R.id.ivPhotoTrigger)
val Activity.ivPhotoTrigger2 get() = findViewById<ImageView>(R.id.ivPhotoTrigger2)
val Activity.messageTv get() = findViewById<FontTextView>(R.id.messageTv)
val Activity.saveBtn get() = findViewById<BlackAndWhiteButton>(R.id.saveBtn)
/**
 * This is the framework android.widget.Switch, so a SwitchCompat in the layout would not match
 * this type.
 */
val Activity.switchShareFb get() = findViewById<Switch>(R.id.switchShareFb)
val Activity.tvDuration get() = findViewById<FontTextView>(R.id.tvDuration)
val Activity.tvExercise get() = findViewById<FontTextView>(R.id.tvExercise)
val Activity.tvPoints get() = findViewById<FontTextView>(R.id.tvPoints)
val Activity.tvShare get() = findViewById<FontTextView>(R.id.tvShare)
