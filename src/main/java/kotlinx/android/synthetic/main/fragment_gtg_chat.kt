// Stand-in for the kotlin-android-extensions accessors of layout fragment_gtg_chat: the ids the importers use,
// each a findViewById. Like the plugin, a fragment whose view is gone gives null.
package kotlinx.android.synthetic.main.fragment_gtg_chat

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontEditText
import com.allalio.goliazapp.shared.views.FontTextView

val Fragment.emptyContainer get() = LinearLayout::class.java.cast(view?.findViewById<LinearLayout>(R.id.emptyContainer))
val Fragment.gtgChatRv get() = RecyclerView::class.java.cast(view?.findViewById<RecyclerView>(R.id.gtgChatRv))
val Fragment.messageEt get() = FontEditText::class.java.cast(view?.findViewById<FontEditText>(R.id.messageEt))
val Fragment.messagesContainer get() = LinearLayout::class.java.cast(view?.findViewById<LinearLayout>(R.id.messagesContainer))
val Fragment.newMsgBtn get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.newMsgBtn))
val Fragment.sendIv get() = ImageView::class.java.cast(view?.findViewById<ImageView>(R.id.sendIv))
val Fragment.timeoutV get() = LinearLayout::class.java.cast(view?.findViewById<LinearLayout>(R.id.timeoutV))
val Fragment.tryAgainTv get() = FontTextView::class.java.cast(view?.findViewById<FontTextView>(R.id.tryAgainTv))
