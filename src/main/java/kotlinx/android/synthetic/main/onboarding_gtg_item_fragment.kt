// Stand-in for the kotlin-android-extensions accessors of layout onboarding_gtg_item_fragment: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.onboarding_gtg_item_fragment

import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

val Fragment.cardV get() = CardView::class.java.cast(view?.findViewById<CardView>(R.id.cardV))
val Fragment.descriptionTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.descriptionTv))
val Fragment.iV get() = ImageView::class.java.cast(view?.findViewById<ImageView>(R.id.iV))
val Fragment.titleTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.titleTv))
