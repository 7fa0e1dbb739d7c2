/*
 * Keeps the user's current Gtg and the full Gtg list as Gson JSON strings in preferences through
 * SPM, each under its own fixed key. Reads parse the stored string back and fall back to null or
 * an empty list when the key is absent. clearCache removes both entries.
 */
package com.allalio.goliazapp.gtg.data.cache

import android.content.Context
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.gtg.models.Gtg
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class GtgCache(private val context: Context) {

    companion object {
        private const val PREFERENCE_ALL_GTG = "PREFERENCE_ALL_GTG"
        private const val PREFERENCE_CURRENT_GTG = "PREFERENCE_CURRENT_GTG"
    }

    fun saveCurrentGtg(gtg: Gtg?) {
        val gson = Gson()
        val jsonGtg = gson.toJson(gtg)
        SPM.setStringValue(context, PREFERENCE_CURRENT_GTG, jsonGtg)
    }

    fun getCurrentGtg(): Gtg? {
        // A missing key yields null here, so the method returns null without parsing.
        SPM.getStringValue(context, PREFERENCE_CURRENT_GTG, null)?.let {
            return Gson().fromJson(it, Gtg::class.java)
        }

        return null
    }

    fun clearCurrentGtg() {
        SPM.removeBy(context, PREFERENCE_CURRENT_GTG)
    }

    fun saveAllGtgs(gtgs: ArrayList<Gtg>?) {
        val gson = Gson()
        val json = gson.toJson(gtgs)
        SPM.setStringValue(context, PREFERENCE_ALL_GTG, json)
    }

    fun getAllGtg(): ArrayList<Gtg> {
        SPM.getStringValue(context, PREFERENCE_ALL_GTG, null)?.let {
            // TypeToken keeps the generic element type so Gson builds Gtg objects instead of
            // untyped maps.
            val type = object : TypeToken<ArrayList<Gtg>>() {}.type
            return Gson().fromJson(it, type)
        }

        return arrayListOf()
    }

    fun clearAllGtg() {
        SPM.removeBy(context, PREFERENCE_ALL_GTG)
    }

    fun clearCache() {
        clearCurrentGtg()
        clearAllGtg()
    }
}
