/*
 * Holds one profile row; getTextValue gives value, or defaultValue when value is null.
 */
package com.allalio.goliazapp.profile.user_profile.profile.models

class ProfileItem(var icon : Int, var field : String?, var defaultValue : String?, var value : String?, var showArrow : Boolean = false){

    fun getTextValue() : String? {
        return if (value != null) value else defaultValue
    }

}
