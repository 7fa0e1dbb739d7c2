// Stand-in for the kotlin-android-extensions accessors of layout pt_plan_scopes: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.pt_plan_scopes

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R

val Fragment.recycler get() = RecyclerView::class.java.cast(view?.findViewById<RecyclerView>(R.id.recycler))
val Fragment.scrollView get() = NestedScrollView::class.java.cast(view?.findViewById<NestedScrollView>(R.id.scrollView))
val Fragment.toolbarSeparator get() = View::class.java.cast(view?.findViewById<View>(R.id.toolbarSeparator))
