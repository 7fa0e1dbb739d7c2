/*
 * Maps localized option labels, matched against the app's string resources, to short codes and
 * numeric levels, and maps a code back to its label. It also builds a PT parameter map from a
 * LastPT. Labels are resolved through the given Context, so results follow that context's locale,
 * and an unmatched label gets a default instead of failing.
 */
package com.allalio.goliazapp.pt.helpers

import android.content.Context
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.pt.model.LastPT
import com.google.gson.Gson

class PtHelper {
    companion object : IPtHelperCompanion {
        /**
         * Each branch compares value to a resource string with equals and the first match wins.
         * For example, the text of R.string.pt_wl gives "wl", and any other text gives an empty
         * string.
         */
        fun getGoalFromValue(context: Context, value: String): String {
            return when (value) {
                context.getString(R.string.weight_gain_plus) -> "mgp"
                context.getString(R.string.weight_gain) -> "mg"
                context.getString(R.string.pt_wm) -> "wm"
                context.getString(R.string.pt_wl) -> "wl"
                context.getString(R.string.pt_wlp) -> "wlp"
                context.getString(R.string.pt_wle) -> "wle"
                else-> ""
            }
        }

        fun getWorkFromValue(context: Context, value: String): String {
            return when(value){
                context.getString(R.string.pt_slad) -> "slad"
                context.getString(R.string.pt_sd) -> "sd"
                context.getString(R.string.pt_ma) -> "ma"
                context.getString(R.string.pt_va) -> "va"
                else -> ""
            }
        }

        /**
         * Any value other than the pt_f text, including an empty or unknown one, gives "m".
         */
        fun getGenderFromValue(context: Context, value: String): String {
            return if(value == context.getString(R.string.pt_f)) "f" else "m"
        }

        fun getDietFromValue(context: Context, value: String): String{
            return when(value){
                context.getString(R.string.pt_bd) -> "bd"
                context.getString(R.string.pt_pp) -> "pp"
                context.getString(R.string.pt_hflc) -> "hflc"
                context.getString(R.string.pt_hclf) -> "hclf"
                else -> ""
            }
        }

        /**
         * Levels run from 1 to 7 in the listed order, and an unmatched label gets 4, the same as
         * normal.
         */
        fun getVolumeFromValue(context : Context, value : String) : Int {
            return when (value) {
                context.getString(R.string.pause_plan) -> 1
                context.getString(R.string.reduced) -> 2
                context.getString(R.string.moderate) -> 3
                context.getString(R.string.normal) -> 4
                context.getString(R.string.increased) -> 5
                context.getString(R.string.high) -> 6
                context.getString(R.string.beast_mode) -> 7
                else -> 4
            }
        }

        /**
         * Builds the resource name "pt_" plus the code, so "wl" becomes pt_wl. Null or empty gives
         * null. A code with no such resource makes getIdentifier return 0, and getString then
         * throws Resources.NotFoundException.
         */
        fun getLabelFromCode(context : Context, code : String?) : String? {
            return if (code != null && code.isNotEmpty()) {
                context.getString(context.resources.getIdentifier("pt_$code", "string", context.packageName))
            } else null
        }

        /**
         * Skips entries whose replaced is null and joins the rest as "exoId;replacedId" separated
         * by "|". For example, exo 5 replaced by 9 and exo 7 replaced by 2 give "5;9|7;2", and an
         * empty list gives "".
         */
        override fun getLimitationsFromReplacements(replacement : ArrayList<ExoReplacements>) : String {
            // Construire les limitation
            var ex = ""
            replacement.forEach { replacement ->
                val replaced = replacement.replaced
                if (replaced != null) {
                    ex += if (!ex.isEmpty()) {
                        "|"
                    } else {
                        ""
                    }
                    ex += "${replacement.exo.id};${replaced.id}"
                }
            }

            return ex
        }


        /**
         * limitations and available_equipments are JSON strings made by Gson, so equipments [1, 4]
         * become "[1,4]". Other values go in as they are and may be null.
         */
        fun getPtAddParams(
            lastPT : LastPT,
            availableEquipments : ArrayList<Int>,
            replacements : ArrayList<HashMap<String, Any?>>
        ) : HashMap<String, Any?> {
            return hashMapOf(
                Pair("weight", lastPT.weight),
                Pair("height", lastPT.height),
                Pair("gender", lastPT.gender),
                Pair("work", lastPT.work),
                Pair("goal", lastPT.goal),
                Pair("diet", lastPT.diet),
                Pair("birthdate", lastPT.birthdate),
                Pair("weekly_plan_running", lastPT.runningPlan),
                Pair("weekly_plan_cycling", lastPT.cyclingPlan),
                Pair("weekly_plan_swimming", lastPT.swimmingPlan),
                Pair("num_burpees", lastPT.burpees),
                Pair("num_situps", lastPT.situps),
                Pair("num_squats", lastPT.squats),
                Pair("limitations", Gson().toJson(replacements)),
                Pair("num_pushups", lastPT.pushups),
                Pair("num_pullups", lastPT.pullups),
                Pair("points", lastPT.points),
                Pair("available_equipments", Gson().toJson(availableEquipments)),
                Pair("training_plan", lastPT.planId)
            )
        }
    }
}
