package com.allalio.goliazapp.gtg.helpers

import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import java.util.Comparator

class GtgComparatorHelper {


    //region Users
    fun getUserComparator(): Comparator<GtgUser> {
        // Sorts by name, ignoring case, using locale-independent lowercasing. A null item or null name
        // throws NullPointerException.
        return Comparator { first, second -> return@Comparator first!!.user.name!!.lowercase().compareTo(second!!.user.name!!.lowercase()) }
    }
    //endregion
}
