/*
 * Parcelable rank record whose defaults make Rank() zero points, number zero, null name.
 */
package com.allalio.goliazapp.pt.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Rank(
    var points: Int = 0,
    var number: Int = 0,
    var name: String? = null
): Parcelable
