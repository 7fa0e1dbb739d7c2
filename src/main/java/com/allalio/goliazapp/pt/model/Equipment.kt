/*
 * Describes an equipment item and its image. The three flags are declared in the body, so the
 * data-class equals, hashCode, copy and toString ignore them.
 */
package com.allalio.goliazapp.pt.model

import com.allalio.goliazapp.shared.models.AllalioImage

data class Equipment(
    var id: Int? = -1,
    var name: String? = "",
    var subname: String? = "",
    var image: AllalioImage = AllalioImage()
) {
    //region Fields
    var isMandatoryIncluded: Boolean = false
    var isMandatoryExcluded: Boolean = false
    var isEnabled: Boolean = false
    //endregion

    val hasImage : Boolean
        get() = image.name.isNotEmpty()

    val hasSubname : Boolean
        get() = !subname.isNullOrEmpty()
}
