/*
 * Holds shared constants for the setup screens. The Int category codes run from 1 to 6 without
 * gaps. The string codes come in blocks of two, six, four and four. The Int plan levels run from 1
 * to 7, and EDGE_DIVIDER also holds 5. Being const, every use is inlined at compile time.
 */
package com.allalio.goliazapp.pt.setup.setup

class PTSetupConfig {
    companion object {
        const val SETUP_HEIGHT: Int = 1
        const val SETUP_GENDER: Int = 2
        const val SETUP_WORK: Int = 3
        const val SETUP_GOAL: Int = 4
        const val SETUP_DIET: Int = 5
        const val SETUP_RANK: Int = 6

        const val SETUP_MALE: String = "m"
        const val SETUP_FEMALE: String = "f"

        const val SETUP_WL: String = "wl"
        const val SETUP_WLP: String = "wlp"
        const val SETUP_WM: String = "wm"
        const val SETUP_MA: String = "ma"
        const val SETUP_MG: String = "mg"
        const val SETUP_MGP: String = "mgp"

        const val SETUP_BD: String = "bd"
        const val SETUP_SD: String = "sd"
        const val SETUP_HFLC: String = "hflc"
        const val SETUP_HCLF: String = "hclf"

        const val SETUP_WLE: String = "wle"
        const val SETUP_PP: String = "pp"
        const val SETUP_VA: String = "va"
        const val SETUP_SLAD: String = "slad"

        const val HIGH_PLAN: Int = 6
        const val STANDARD_PLAN: Int = 4
        const val INCREASED_PLAN: Int = 5
        /**
         * NORMAL_PLAN has the same value as STANDARD_PLAN (4), so any comparison by value cannot
         * tell the two apart.
         */
        const val NORMAL_PLAN: Int = 4
        const val MODERATE_PLAN: Int = 3
        const val EDGE_DIVIDER: Int = 5
        const val REDUCE_PLAN: Int = 2
        const val PAUSE_PLAN: Int = 1
        const val BEAST_MODE_PLAN: Int = 7
    }
}
