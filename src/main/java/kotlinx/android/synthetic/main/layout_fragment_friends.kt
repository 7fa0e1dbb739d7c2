// Stand-in for the kotlin-android-extensions accessors of layout layout_fragment_friends: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.layout_fragment_friends

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalio.goliazapp.R
import com.objectlife.statelayout.StateLayout

val Fragment.container_swipe_refresh get() = SwipeRefreshLayout::class.java.cast(view?.findViewById<SwipeRefreshLayout>(R.id.container_swipe_refresh))
val Fragment.profileSearchBar get() = LinearLayout::class.java.cast(view?.findViewById<LinearLayout>(R.id.profileSearchBar))
val Fragment.recycler get() = RecyclerView::class.java.cast(view?.findViewById<RecyclerView>(R.id.recycler))
val Fragment.state_container get() = StateLayout::class.java.cast(view?.findViewById<StateLayout>(R.id.state_container))
