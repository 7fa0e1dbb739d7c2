// Stand-in for the kotlin-android-extensions view accessors of layout fragment_gtg_chat: the ids the importers
// use, each a findViewById on the receiver.
package kotlinx.android.synthetic.main.fragment_gtg_chat.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView

/**
 * Searches the receiver itself and all its descendants, so call it on the inflated root or on a
 * parent of these views; it gives null when the id is not below it.
 */
val View.container get() = findViewById<LinearLayout>(R.id.container)
val View.emptyContainer get() = findViewById<LinearLayout>(R.id.emptyContainer)
val View.gtgChatRv get() = findViewById<RecyclerView>(R.id.gtgChatRv)
/**
 * Unlike the Fragment accessors of this layout, these need no fragment view, so they also work on
 * the root inflated in onCreateView before the fragment's view is set.
 */
val View.messageEt get() = findViewById<FontEditText>(R.id.messageEt)
val View.messagesContainer get() = findViewById<LinearLayout>(R.id.messagesContainer)
val View.newMsgBtn get() = findViewById<FontTextView>(R.id.newMsgBtn)
val View.sendIv get() = findViewById<ImageView>(R.id.sendIv)
val View.timeoutV get() = findViewById<LinearLayout>(R.id.timeoutV)
val View.tryAgainTv get() = findViewById<FontTextView>(R.id.tryAgainTv)
