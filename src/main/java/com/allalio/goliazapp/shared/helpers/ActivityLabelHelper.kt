/*
 * Chooses singular or plural unit labels for activity values. The day, week, month and year
 * getters read both forms from string resources and let getLabel pick. Repetitions use fixed
 * English labels, and kilograms and minutes always return one label whatever the value.
 */
package com.allalio.goliazapp.shared.helpers

import android.content.Context

import com.allalio.goliazapp.R

class ActivityLabelHelper {
    companion object {
        fun getDayLabel(context: Context, value: Int): String {
            return getLabel(value, context.getString(R.string.day), context.getString(R.string.days))
        }

        fun getWeekLabel(context: Context, value: Int): String {
            return getLabel(value, context.getString(R.string.week), context.getString(R.string.weeks))
        }

        fun getMonthLabel(context: Context, value: Int): String {
            return getLabel(value, context.getString(R.string.month),
                    context.getString(R.string.months))
        }

        fun getYearLabel(context: Context, value: Int): String {
            return getLabel(value, context.getString(R.string.year),
                    context.getString(R.string.years))
        }

        fun getKgsLabel(value: Int): String {
            return "KG"
        }

        fun getRepsLabel(value: Int): String {
            return getLabel(value, "REP", "REPS")
        }

        fun getFreeCrosstraingLabel(): String {
            return "MIN"
        }

        /**
         * Only exactly 1 is singular, so 0, negatives and 2 all give the plural; for example,
         * getRepsLabel(1) gives REP and getRepsLabel(0) gives REPS.
         */
        fun getLabel(value: Int, singularLabel: String, pluralLabel: String): String {
            return if (value == 1) singularLabel else pluralLabel
        }
    }
}
