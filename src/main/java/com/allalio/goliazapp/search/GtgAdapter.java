/*
 * Lists Gtg groups in rows built from item_friends, showing each group's name and country, always
 * hiding the profile image and optionally showing an add icon. Rows of view type 0 get the nested
 * ViewHolder, which finds its views and listens for taps on the add icon. A tap swaps that icon to
 * a green check before the base click handling runs. On each bind, the flag given to the
 * constructor decides whether the icon is shown and reset to the add image; other view types are
 * left to the base adapter.
 */
package com.allalio.goliazapp.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.gtg.models.Gtg;

import java.util.ArrayList;

import timber.log.Timber;

public class GtgAdapter extends BaseAdapter<Gtg> {
    /**
     * Fixed at construction; decides both the add icon's visibility and whether bind resets its
     * image.
     */
    private boolean mFollowVisibility;

    public static class ViewHolder extends BaseAdapter.ViewHolder<Gtg> {

        TextView profileNameTv;

        TextView profileLocationTv;

        ImageView profileImageIv;

        ImageView followingIv;

        public ViewHolder(View v) {
            super(v);
            profileNameTv = v.findViewById(R.id.text_friend_name);
            profileLocationTv = v.findViewById(R.id.text_friend_distance);
            profileImageIv = v.findViewById(R.id.image_profile);
            followingIv = v.findViewById(R.id.image_add_friend);
            // Only the add icon is registered here, so onClick below sees taps on it through this
            // listener.
            followingIv.setOnClickListener(this);
        }


        public BaseAdapter.ViewHolder<Gtg> bind() {
            return this;
        }

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.image_add_friend){
                // The check stays only until the row is rebound, when onBindViewHolder puts the
                // add image back.
                followingIv.setImageResource(R.drawable.ic_check_green_24dp);
            }
            super.onClick(v);
        }

    }


    public GtgAdapter(Context c, ArrayList<Gtg> data, boolean followVisibility) {

        super(c, data, R.layout.item_friends, -1);
        mFollowVisibility = followVisibility;

    }



    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<Gtg> holder, int position) {
        // The base bind runs first; the guard then leaves rows created by the base adapter
        // untouched.
        super.onBindViewHolder(holder, position);

        if (!(holder instanceof ViewHolder)) {
            return;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind();

        Gtg gtg = mData.get(position);

        viewHolder.profileNameTv.setText(gtg.getName());
        String location = gtg.getCountry_name();
        viewHolder.profileLocationTv.setText(location);
        Timber.d("TimberLog onBindViewHolderLocation: " + location);
        viewHolder.followingIv.setVisibility(mFollowVisibility ? View.VISIBLE : View.GONE);
        viewHolder.profileImageIv.setVisibility(View.GONE);
        // Holders are recycled, so without this reset a row switched to the check icon would show
        // it for another group.
        if(mFollowVisibility) {
            viewHolder.followingIv.setImageResource(R.drawable.ic_add_circle_24dp);
        }

    }

    @Override
    public BaseAdapter.ViewHolder<Gtg> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets this holder; any other type is built by the base adapter.
        if (viewType == 0) {
            return new ViewHolder(inflate(parent, -1));
        }

        return super.onCreateViewHolder(parent, viewType);
    }

}
