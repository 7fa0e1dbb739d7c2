/*
 * Builds the built-in support group for the group home screen: getSupportGtg pairs the localized
 * name and motto, read through the held context, with an ID that getIdByLanguage picks from the
 * device language and isStaging. The result holds zero or one group.
 */
package com.allalio.goliazapp.gtg.home.helpers

import android.content.Context
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.models.Gtg
import java.util.Locale

class SupportGtgFactory(var context: Context?) {

    private fun getIdByLanguage(): Int {
        // Only the language of Locale.getDefault() is matched, so regional variants share one ID,
        // and any language outside de, es, fr, it and pt gets the English pair; for example, a
        // French device with isStaging() false gets productionFrId, 73.
        when (Locale.getDefault().language){
            "de" -> {
                if (isStaging())
                    return stagingDeId
                return productionDeId
            }
            "es" -> {
                if (isStaging())
                    return stagingEsId
                return productionEsId
            }
            "fr" -> {
                if (isStaging())
                    return stagingFrId
                return productionFrId
            }
            "it" -> {
                if (isStaging())
                    return stagingItId
                return productionItId
            }
            "pt" -> {
                if (isStaging())
                    return stagingPtId
                return productionPtId
            }
            else -> {
                if (isStaging())
                    return stagingEnId
                return productionEnId
            }

        }
    }

    private fun isStaging(): Boolean {
        return false
    }

    companion object {
        const val productionDeId: Int = 74
        const val productionEnId: Int = 75
        const val productionEsId: Int = 72
        const val productionFrId: Int = 73
        const val productionItId: Int = 6
        const val productionPtId: Int = 38

        const val stagingDeId: Int = 76
        const val stagingEnId: Int = 2
        const val stagingEsId: Int = 75
        const val stagingFrId: Int = 109
        const val stagingItId: Int = 91
        const val stagingPtId: Int = 1

    }

    fun getSupportGtg(): ArrayList<Gtg> {
        val initialGtg = ArrayList<Gtg>()
        // If context is null, both getters yield null, the let chain stops before add, and an
        // empty list is returned.
        name?.let {
            description?.let {description ->
                Gtg(
                    id = getIdByLanguage(),
                    name = it,
                    description = description
                )
            }
        }?.let { initialGtg.add(it) }

        return initialGtg
    }

    /**
     * Resolved from resources on every access rather than stored.
     */
    val name: String?
        get() = context?.getString(R.string.support_gtg_name)

    val description: String?
        get() = context?.getString(R.string.support_gtg_motto)

}
