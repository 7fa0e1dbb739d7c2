/*
 * Shows user search results in FriendsAdapter's rows, passing -1L as that adapter's last
 * constructor argument. Binding checks that the holder is a FriendsAdapter.ViewHolder and then
 * leaves all drawing to FriendsAdapter.
 */
package com.allalio.goliazapp.search;

import android.content.Context;

import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.users.FriendsAdapter;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

public class SearchAdapter extends FriendsAdapter {

    public SearchAdapter(Context c, ArrayList<User> data, boolean followersView) {
        super(c, data, followersView, -1L);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<User> holder, int position) {
        // Holders of any other type are skipped entirely, including the base bind.
        if (!(holder instanceof FriendsAdapter.ViewHolder)) {
            return;
        }

        FriendsAdapter.ViewHolder viewHolder = (FriendsAdapter.ViewHolder) holder;
        User user = mData.get(position);
        String profileName = user.name;
        super.onBindViewHolder(holder, position);
    }
}
