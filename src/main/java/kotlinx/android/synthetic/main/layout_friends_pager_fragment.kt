// Stand-in for the kotlin-android-extensions accessors of layout layout_friends_pager_fragment: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.layout_friends_pager_fragment

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalio.goliazapp.R

val Fragment.pager get() = ViewPager::class.java.cast(view?.findViewById<ViewPager>(R.id.pager))
val Fragment.tabsRecyler get() = RecyclerView::class.java.cast(view?.findViewById<RecyclerView>(R.id.tabsRecyler))
