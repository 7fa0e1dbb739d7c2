// Stand-in for the kotlin-android-extensions accessors of layout activity_kt_gtg_event_post: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.activity_kt_gtg_event_post

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontEditText

val Activity.commentEt get() = findViewById<FontEditText>(R.id.commentEt)
val Activity.progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
val Activity.rV get() = findViewById<RecyclerView>(R.id.rV)
val Activity.sendIv get() = findViewById<ImageView>(R.id.sendIv)
