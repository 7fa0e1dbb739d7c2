/*
 * Adapter over a list of users that creates a friend row for view type 0 and hands its binding to
 * the presenter. Other view types are created by the base adapter, and loading rows skip friend
 * binding. The showFollow flag, glide helper and listener set on the adapter are shared by every
 * friend row it creates.
 */
package com.allalio.goliazapp.profile.user_friends.friends.view.adapter.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.profile.user_friends.friends.view.adapter.presentation.FriendsAdapterPresenter
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.users.User

class FriendsAdapter(
    context: Context, items: ArrayList<User>,
    var showFollow: Boolean,
    var glideHelper: GlideHelper, var listener: IFriendAdapterListener
) : BaseAdapter<User>(context, items, R.layout.item_friends, -1){

    var presenter = FriendsAdapterPresenter()

    override fun onBindViewHolder(holder: ViewHolder<User>, position: Int) {
        // The base bind runs first for every holder, and a loading row stops right after it.
        super.onBindViewHolder(holder, position)
        when (holder) {
            is LoadingViewHolder -> return
            is FriendsViewHolder -> {
                presenter.onBindViewHolder(holder, mData[position], showFollow)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<User> {
        var view : View
        when (viewType) {
            0 -> {
                view = inflate(parent, -1)
                return FriendsViewHolder(context, view, glideHelper, listener)
            }
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Callbacks sent to the host from a row: a tap on the whole row, or a tap on its follow icon.
     */
    interface IFriendAdapterListener {
        fun onItemClick(user: User)
        fun onFollowClick(user: User)
    }

}
