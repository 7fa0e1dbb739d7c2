// Stand-in for the kotlin-android-extensions accessors of layout layout_profile_pager_fragment: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.layout_profile_pager_fragment

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

val Fragment.bioTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.bioTv))
val Fragment.blurIv get() = ImageView::class.java.cast(view?.findViewById<ImageView>(R.id.blurIv))
val Fragment.imageIv get() = ImageView::class.java.cast(view?.findViewById<ImageView>(R.id.imageIv))
val Fragment.pager get() = ViewPager::class.java.cast(view?.findViewById<ViewPager>(R.id.pager))
