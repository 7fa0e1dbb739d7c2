// Stand-in for the kotlin-android-extensions accessors of layout fragment_gtg_events: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.fragment_gtg_events

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

val Fragment.emptyContainer get() = LinearLayout::class.java.cast(view?.findViewById<LinearLayout>(R.id.emptyContainer))
val Fragment.gtgEventsRv get() = RecyclerView::class.java.cast(view?.findViewById<RecyclerView>(R.id.gtgEventsRv))
val Fragment.refreshLayout get() = SwipeRefreshLayout::class.java.cast(view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout))
val Fragment.timeoutV get() = LinearLayout::class.java.cast(view?.findViewById<LinearLayout>(R.id.timeoutV))
val Fragment.tryAgainTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.tryAgainTv))
