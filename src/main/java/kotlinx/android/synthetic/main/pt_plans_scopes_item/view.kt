// Stand-in for the kotlin-android-extensions view accessors of layout pt_plans_scopes_item: the ids the importers
// use, each a findViewById on the receiver.
package kotlinx.android.synthetic.main.pt_plans_scopes_item.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

val View.nameContainer get() = findViewById<LinearLayout>(R.id.nameContainer)
val View.nameTv get() = findViewById<FontTextView>(R.id.nameTv)
val View.recycler get() = findViewById<RecyclerView>(R.id.recycler)
