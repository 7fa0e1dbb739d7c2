/*
 * Turns a UserProfile's stats into the ordered rows of the profile stats list. Each row is a
 * ProfileItem with an icon, a label read from the context and a value string. A missing profile,
 * missing stats or missing stat leaves most values null, so those rows fall back to their default.
 * The followers row gets an arrow unless the profile belongs to another user.
 */
package com.allalio.goliazapp.profile.user_profile.profile.data

import android.content.Context

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.profile.models.UserProfile
import com.allalio.goliazapp.profile.user_profile.profile.models.ProfileItem
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class ProfileItemsFactory(val context : Context?){

    companion object {
        // Consts
        const val EMPTY_VALUE = "-"
        const val DEFAULT_NUTRITION_VALUE = "-"
        /**
         * Default that every stats row carries; ProfileItem.getTextValue shows it when the row's
         * value is null.
         */
        const val DEFAULT_STATS_VALUE = "0"
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private fun getStringWith(res: Int) : String? {
        // Null when no context is held, which leaves the row's label null.
        return context?.getString(res)
    }

    private fun getTrainingSinceFormatted(training_time: Int?) : String {
        // A null time gives "-" rather than null, so the training time row never falls back to
        // "0".
        return if (training_time != null) {
            DateTimeUtils.timeFromSeconds(training_time.toLong())
        }
        else {
            EMPTY_VALUE
        }
    }

    private fun isOtherUser(profile: UserProfile?) : Boolean {
        val user = DataManager.getManager(ProfileManager::class.java).getUser()
        // A null profile counts as the user's own, so its followers row keeps the arrow.
        return profile != null && profile.id != user.id
    }


    // ===========================================================
    // Getters
    // ===========================================================

    fun getStatsItems(profile : UserProfile?) : ArrayList<ProfileItem> {
        val list = ArrayList<ProfileItem>()
        val stats = profile?.stats
        // Rank needs the context to produce its text, so a missing context or missing stats leaves
        // the value null and the row shows "0".
        list.add(ProfileItem(R.drawable.ic_rank_24dp, getStringWith(R.string.fragment_profile_rank), DEFAULT_STATS_VALUE, context?.let { stats?.getRankValue(it) }))
        list.add(ProfileItem(R.drawable.ic_level_24dp, getStringWith(R.string.fragment_profile_level), DEFAULT_STATS_VALUE, stats?.level?.toString()))
        list.add(ProfileItem(R.drawable.ic_points_24dp, getStringWith(R.string.fragment_profile_points), DEFAULT_STATS_VALUE, stats?.points?.toString()))
        list.add(ProfileItem(R.drawable.ic_workouts_24dp, getStringWith(R.string.fragment_profile_workouts), DEFAULT_STATS_VALUE, stats?.workouts?.toString()))
        list.add(ProfileItem(R.drawable.ic_trainingtime_24dp, getStringWith(R.string.fragment_profile_training_time), DEFAULT_STATS_VALUE, getTrainingSinceFormatted(stats?.training_time)))
        list.add(ProfileItem(R.drawable.ic_timingsince_24dp, getStringWith(R.string.fragment_profile_training_since), DEFAULT_STATS_VALUE, stats?.training_since))
        val otherUser = isOtherUser(profile)
        list.add(ProfileItem(R.drawable.ic_profile_follower_24dp, getStringWith(R.string.fragment_profile_followers), DEFAULT_STATS_VALUE, stats?.num_followers?.toString(), !otherUser))
        return list
    }
}
