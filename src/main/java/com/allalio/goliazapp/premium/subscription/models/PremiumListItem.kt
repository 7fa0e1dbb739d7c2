/*
 * Holds a nullable title and description pair, and builds the fixed list of four premium benefits
 * from string resources.
 */
package com.allalio.goliazapp.premium.subscription.models

import android.content.Context

import com.allalio.goliazapp.R

import java.util.ArrayList

class PremiumListItem(
    var title:String?=null,
    var description:String? =null
)
{

    companion object {

        /**
         * A null context is accepted: the list still holds four items, but every title and
         * description in it is null.
         */
        fun getPremiumList(context:Context?) : ArrayList<PremiumListItem>{
            val list = ArrayList<PremiumListItem>()

            list.add(PremiumListItem(context?.resources?.getString(R.string.weekly_training_plans),
                context?.resources?.getString(R.string.weekly_training_plans_text)))

            list.add(PremiumListItem( context?.resources?.getString(R.string.all_features_unlocked),
                context?.resources?.getString(R.string.all_features_unlocked_text)))

            list.add(PremiumListItem(context?.resources?.getString(R.string.full_customization),
                context?.resources?.getString(R.string.full_customization_text)))

            list.add(PremiumListItem(context?.resources?.getString(R.string.allalio_lifestyle),
                context?.resources?.getString(R.string.allalio_lifestyle_text)))

            return list
        }
    }

}
