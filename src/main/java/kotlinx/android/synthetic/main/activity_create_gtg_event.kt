// Stand-in for the kotlin-android-extensions accessors of layout activity_create_gtg_event: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_create_gtg_event

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton

/**
 * Each read runs a new search of the window's views, so keep the result in a local when it is used
 * many times.
 */
val Activity.bottomTv get() = findViewById<FontTextView>(R.id.bottomTv)
/**
 * container is a ConstraintLayout here but a LinearLayout in activity_create_gtg_kotlin; the
 * imported package decides which type a caller gets.
 */
val Activity.container get() = findViewById<ConstraintLayout>(R.id.container)
val Activity.createBtn get() = findViewById<BlackAndWhiteButton>(R.id.createBtn)
/**
 * Like every accessor here, this gives null when no view in the window has this id, as before
 * setContentView.
 */
val Activity.createEventLoading get() = findViewById<ProgressBar>(R.id.createEventLoading)
val Activity.dateTv get() = findViewById<FontTextView>(R.id.dateTv)
/**
 * An editable FontEditText here, while descriptionTv in activity_base_config is a FontTextView.
 */
val Activity.descriptionTv get() = findViewById<FontEditText>(R.id.descriptionTv)
val Activity.frameLayout get() = findViewById<FrameLayout>(R.id.frameLayout)
val Activity.image get() = findViewById<ImageView>(R.id.image)
val Activity.ivCancel get() = findViewById<ImageView>(R.id.ivCancel)
val Activity.ivPhotoTrigger get() = findViewById<ImageView>(R.id.ivPhotoTrigger)
val Activity.ivPhotoTrigger2 get() = findViewById<ImageView>(R.id.ivPhotoTrigger2)
val Activity.nameEt get() = findViewById<FontEditText>(R.id.nameEt)
val Activity.timeTv get() = findViewById<FontTextView>(R.id.timeTv)
