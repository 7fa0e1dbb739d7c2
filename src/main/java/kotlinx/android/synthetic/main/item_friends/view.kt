// Stand-in for the kotlin-android-extensions view accessors of layout item_friends: the ids the importers
// use, each a findViewById on the receiver.
package kotlinx.android.synthetic.main.item_friends.view

import android.view.View
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

val View.image_following get() = findViewById<ImageView>(R.id.image_following)
val View.image_location get() = findViewById<ImageView>(R.id.image_location)
val View.image_profile get() = findViewById<ImageView>(R.id.image_profile)
val View.profile_location_tv get() = findViewById<FontTextView>(R.id.profile_location_tv)
val View.text_profile_name get() = findViewById<FontTextView>(R.id.text_profile_name)
