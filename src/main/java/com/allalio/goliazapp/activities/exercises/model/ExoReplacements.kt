/*
 * Tracks, for one exercise, its candidate replacements and the chosen one (replaced), plus
 * mandatory and equipment flags. Equality and hashing use only exo's id, and ordering uses only
 * exo's baseName, so two wrappers for the same exercise are treated as duplicates.
 * getReplacement() turns the current choice into an id pair.
 */
package com.allalio.goliazapp.activities.exercises.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.allalio.goliazapp.R

class ExoReplacements(var exo: Exercise) : Parcelable, Comparable<ExoReplacements> {
    var replacements: ArrayList<Exercise>? = null
    var replaced: Exercise? = null
    var isMandatoryExcluded = false
    var isMandatoryIncluded = false
    var isEquipmentEnabled = false
    /**
     * The list is created on the first call even when replacement is null, so replacements is
     * non-null after any call.
     */
    fun addReplacement(replacement: Exercise?) {
        if (replacements == null) replacements = ArrayList()
        if (replacement != null) {
            replacements!!.add(replacement)
        }
    }

    fun clearReplaced() {
        replaced = null
    }

    fun getReplacement(context: Context, id: Int): Exercise? {
        // Id 0 returns the shared exclude pseudo-exercise without consulting the list; any other
        // id is searched among replacements, giving null when absent or when no list exists.
        if (id == ID_EXO_EXCLUDE) return getExcludeExo(context)
        if (replacements == null) return null
        for (repl in replacements!!) if (repl.id.toInt() == id) return repl
        return null
    }

    /**
     * Null while nothing is chosen; otherwise pairs exo's id with the chosen id, e.g. exo 12
     * replaced by 40 gives Replacement(12, 40).
     */
    fun getReplacement(): Replacement? {
        var rep: Replacement? = null
        if (replaced != null) {
            rep = Replacement(exo.id.toInt(), replaced!!.id.toInt())
        }
        return rep
    }

    fun hasReplacement(): Boolean {
        return replaced != null
    }

    override fun compareTo(other: ExoReplacements): Int {
        return exo.baseName.compareTo(other.exo.baseName)
    }

    override fun hashCode(): Int {
        return exo.id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ExoReplacements && exo.id == other.exo.id
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only exo is written, and createFromParcel reads only it back, so replacements, replaced and
     * the flags are lost across a Parcel.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        exo.writeToParcel(parcel, i)
    }

    class Replacement(var exo_code: Int, var replacement: Int) {
        override fun toString(): String {
            return "Replacement ExoCode: $exo_code replacementId: $replacement"
        }
    }

    companion object {

        /**
         * Cached pseudo-exercises built on first request; their labels come from whichever Context
         * asked first and stay fixed afterwards.
         */
        private var exclude: Exercise? = null
        private var remove: Exercise? = null
        const val ID_EXO_EXCLUDE = 0
        /**
         * getReplacement(context, id) does not special-case this id, so -1 is only searched in the
         * replacements list.
         */
        private const val ID_EXO_REMOVE = -1
        fun getExcludeExo(context: Context): Exercise? {
            if(exclude==null) exclude = Exercise(ID_EXO_EXCLUDE,context.getString(R.string.exclude))
            return exclude
        }
        fun getRemoveExo(context: Context): Exercise? {
            if(remove==null) remove = Exercise(
                ID_EXO_REMOVE,
                context.getString(R.string.message_remove_replacement)
            )
            return remove
        }
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExoReplacements> {
            override fun createFromParcel(parcel: Parcel): ExoReplacements {
                return ExoReplacements(Exercise.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ExoReplacements?> {
                return arrayOfNulls(size)
            }
        }
    }
}
