/*
 * Holds an image name, where an empty name counts as having no image.
 */
package com.allalio.goliazapp.shared.models

data class AllalioImage(var name : String = "") {

    fun hasImage():Boolean{
        return name.count() > 0
    }
}
