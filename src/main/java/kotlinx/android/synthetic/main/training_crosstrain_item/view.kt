// Stand-in for the kotlin-android-extensions view accessors of layout training_crosstrain_item: the ids the importers
// use, each a findViewById on the receiver.
package kotlinx.android.synthetic.main.training_crosstrain_item.view

import android.view.View
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

val View.descriptionTv get() = findViewById<FontTextView>(R.id.descriptionTv)
val View.image get() = findViewById<ImageView>(R.id.image)
