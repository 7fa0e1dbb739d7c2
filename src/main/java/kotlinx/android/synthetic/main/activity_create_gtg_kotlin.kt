// Stand-in for the kotlin-android-extensions accessors of layout activity_create_gtg_kotlin: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_create_gtg_kotlin

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.AllalioCheckBox
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView

val Activity.cardView get() = findViewById<CardView>(R.id.cardView)
val Activity.container get() = findViewById<LinearLayout>(R.id.container)
val Activity.countryTv get() = findViewById<FontTextView>(R.id.countryTv)
val Activity.createTv get() = findViewById<FontTextView>(R.id.createTv)
val Activity.descriptionTv get() = findViewById<FontEditText>(R.id.descriptionTv)
val Activity.nameEt get() = findViewById<FontEditText>(R.id.nameEt)
val Activity.photoIv get() = findViewById<ImageView>(R.id.photoIv)
val Activity.privacyDescriptionTv get() = findViewById<FontTextView>(R.id.privacyDescriptionTv)
val Activity.privateCheck get() = findViewById<AllalioCheckBox>(R.id.privateCheck)
val Activity.publicCheck get() = findViewById<AllalioCheckBox>(R.id.publicCheck)
