/*
 * Shows a list of ProfileItem rows using the item_profile layout. BaseAdapter runs its own binding
 * first, then one shared presenter fills each row's icon, value or arrow, and label. Arrow taps go
 * to the listener given to the constructor.
 */
package com.allalio.goliazapp.profile.user_profile.profile.view.adapter.view

import android.content.Context
import android.view.ViewGroup
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.profile.user_profile.profile.models.ProfileItem
import com.allalio.goliazapp.profile.user_profile.profile.view.adapter.presentation.UserProfileAdapterPresenter

class UserProfileAdapter(context: Context, list: ArrayList<ProfileItem>, listener: IUserProfileAdapterListener) : BaseAdapter<ProfileItem>(context, list, R.layout.item_profile, -1) {

    var presenter: UserProfileAdapterPresenter = UserProfileAdapterPresenter()
    var listener: IUserProfileAdapterListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<ProfileItem> {
        // Every holder gets the same listener, so taps on the arrow in any row reach a single
        // onFollowingClick.
        return UserProfileViewHolder(inflate(parent, -1), listener)
    }

    override fun onBindViewHolder(holder: BaseAdapter.ViewHolder<ProfileItem>, position: Int) {
        // The super call comes first so that the presenter's view changes are applied after
        // BaseAdapter's binding.
        super.onBindViewHolder(holder, position)
        if(holder is UserProfileViewHolder)
            presenter.onBindViewHolder(holder, mData[position])
    }

    interface IUserProfileAdapterListener {
        fun onFollowingClick()
    }
}
