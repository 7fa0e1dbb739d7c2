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

val View.container get() = LinearLayout::class.java.cast(findViewById<LinearLayout>(R.id.container))
val View.emptyContainer get() = LinearLayout::class.java.cast(findViewById<LinearLayout>(R.id.emptyContainer))
val View.gtgChatRv get() = RecyclerView::class.java.cast(findViewById<RecyclerView>(R.id.gtgChatRv))
val View.messageEt get() = FontEditText::class.java.cast(findViewById<FontEditText>(R.id.messageEt))
val View.messagesContainer get() = LinearLayout::class.java.cast(findViewById<LinearLayout>(R.id.messagesContainer))
val View.newMsgBtn get() = FontTextView::class.java.cast(findViewById<FontTextView>(R.id.newMsgBtn))
val View.sendIv get() = ImageView::class.java.cast(findViewById<ImageView>(R.id.sendIv))
val View.timeoutV get() = LinearLayout::class.java.cast(findViewById<LinearLayout>(R.id.timeoutV))
val View.tryAgainTv get() = FontTextView::class.java.cast(findViewById<FontTextView>(R.id.tryAgainTv))
