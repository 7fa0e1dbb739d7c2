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

val Activity.cardView get() = CardView::class.java.cast(findViewById<CardView>(R.id.cardView))
val Activity.container get() = LinearLayout::class.java.cast(findViewById<LinearLayout>(R.id.container))
val Activity.countryTv get() = FontTextView::class.java.cast(findViewById<FontTextView>(R.id.countryTv))
val Activity.createTv get() = FontTextView::class.java.cast(findViewById<FontTextView>(R.id.createTv))
val Activity.descriptionTv get() = FontEditText::class.java.cast(findViewById<FontEditText>(R.id.descriptionTv))
val Activity.nameEt get() = FontEditText::class.java.cast(findViewById<FontEditText>(R.id.nameEt))
val Activity.photoIv get() = ImageView::class.java.cast(findViewById<ImageView>(R.id.photoIv))
val Activity.privacyDescriptionTv get() = FontTextView::class.java.cast(findViewById<FontTextView>(R.id.privacyDescriptionTv))
val Activity.privateCheck get() = AllalioCheckBox::class.java.cast(findViewById<AllalioCheckBox>(R.id.privateCheck))
val Activity.publicCheck get() = AllalioCheckBox::class.java.cast(findViewById<AllalioCheckBox>(R.id.publicCheck))
