/*
 * Mutable title and image resource id, defaulting to empty and -1.
 */
package com.allalio.goliazapp.training.view.models

data class CrosstrainingItem(var title:String = "", var resID:Int = -1)
