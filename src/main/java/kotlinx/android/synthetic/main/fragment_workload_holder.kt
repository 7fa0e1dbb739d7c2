// Stand-in for the kotlin-android-extensions accessors of layout fragment_workload_holder: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.fragment_workload_holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.google.android.material.appbar.AppBarLayout

/**
 * Class.cast lets null through but throws ClassCastException when the found view is not of the
 * class, so a wrong type fails inside the getter rather than at the caller.
 */
val Fragment.appBar get() = AppBarLayout::class.java.cast(view?.findViewById<AppBarLayout>(R.id.appBar))
val Fragment.container get() = LinearLayout::class.java.cast(view?.findViewById<LinearLayout>(R.id.container))
val Fragment.durationTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.durationTv))
/**
 * A fresh search runs on every read, so reading the same accessor twice costs two tree walks.
 */
val Fragment.exitIv get() = ImageView::class.java.cast(view?.findViewById<ImageView>(R.id.exitIv))
val Fragment.finishBtn get() = BlackAndWhiteButton::class.java.cast(view?.findViewById<BlackAndWhiteButton>(R.id.finishBtn))
val Fragment.imgV get() = ImageView::class.java.cast(view?.findViewById<ImageView>(R.id.imgV))
val Fragment.nameTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.nameTv))
/**
 * overlay is typed only as View, so any view with this id passes the cast.
 */
val Fragment.overlay get() = View::class.java.cast(view?.findViewById<View>(R.id.overlay))
/**
 * This is androidx ViewPager2, while the pager in layout_friends_pager_fragment is the older
 * ViewPager; the imported package fixes which one a caller gets.
 */
val Fragment.pager get() = ViewPager2::class.java.cast(view?.findViewById<ViewPager2>(R.id.pager))
val Fragment.pausedTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.pausedTv))
val Fragment.recycler get() = RecyclerView::class.java.cast(view?.findViewById<RecyclerView>(R.id.recycler))
val Fragment.weeksTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.weeksTv))
