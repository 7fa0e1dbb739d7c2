// Stand-in for the kotlin-android-extensions view accessors of layout layout_allalio_checkbox: the ids the importers
// use, each a findViewById on the receiver.
package kotlinx.android.synthetic.main.layout_allalio_checkbox.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

val View.checkIv get() = findViewById<ImageView>(R.id.checkIv)
val View.container get() = findViewById<FrameLayout>(R.id.container)
val View.titleTv get() = findViewById<FontTextView>(R.id.titleTv)
