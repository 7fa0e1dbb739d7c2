/*
 * Holds a content resolver, a bitmap and a name, and passes all three to ImageUtils.insertImage in
 * a single call.
 */
package com.allalio.goliazapp.badges.helpers

import android.content.ContentResolver
import android.graphics.Bitmap

import com.allalio.goliazapp.shared.utils.ImageUtils

class BadgeSaver(
    var contentResolver: ContentResolver,
    var badge: Bitmap,
    var badgeName: String = ""
) {
    /**
     * Any exception from ImageUtils reaches the caller; BadgeActivity catches it around the save.
     */
    fun insertImage() {
        ImageUtils.insertImage(contentResolver, badge, badgeName)
    }
}
