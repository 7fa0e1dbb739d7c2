/*
 * Lists users as rows showing name, location, a round profile photo and a friendship icon, built
 * on BaseAdapter, which supplies mData, mContext and each holder's mItem. View type 0 gets this
 * adapter's ViewHolder; other view types are left to the base class. Binding fills each row from
 * the User at that position. The follow icon shows only when follow visibility was requested and
 * the row is not the user matching userId.
 */
package com.allalio.goliazapp.users;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter<User> {

    /**
     * Fixed at construction; false hides the follow icon on every row.
     */
    private boolean mFollowVisibility;
    /**
     * The row whose user has this id never shows the follow icon.
     */
    private final long userId;
    private GlideHelper glideHelper;
    private int lastDebugPosition;

    public void debugPosition(int position) {
        lastDebugPosition = position;
    }

    public class ViewHolder extends BaseAdapter.ViewHolder<User> {

        TextView profileNameTv;
        ImageView locationIv;
        TextView profileLocationTv;
        ImageView profileImageIv;
        ImageView followingIv;

        public ViewHolder(View view) {
            super(view);

            profileNameTv = view.findViewById(R.id.item_public_profile_name_tv);
            locationIv = view.findViewById(R.id.item_public_profile_location_iv);
            profileLocationTv = view.findViewById(R.id.item_public_profile_location_tv);
            profileImageIv = view.findViewById(R.id.item_public_profile_image_iv);
            followingIv = view.findViewById(R.id.item_public_profile_following_iv);
            followingIv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Base handling runs first. Then the icon is reapplied from mItem, the item the base
            // class bound to this holder; the tap itself does not change friend_request_type.
            super.onClick(v);
            int id = v.getId();
            if(id == R.id.item_public_profile_following_iv) {
                User setItem = mItem;
                setIcon(this, setItem);
            }
        }
    }

    public FriendsAdapter(Context context, ArrayList<User> users, boolean followVisibility, long userId) {
        super(context, users, R.layout.item_friends, -1);
        mFollowVisibility = followVisibility;
        this.userId = userId;
        glideHelper = new GlideHelper(context);
    }

    @Override
    public BaseAdapter.ViewHolder<User> onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            return new ViewHolder(inflate(parent, -1));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Maps friend_request_type to an icon: 1 gives the green check, 4 the blocked icon, and any
     * other value, including 0, the add icon.
     */
    private static void setIcon(ViewHolder holder, User setItem) {
        int iconId;
        switch(setItem.friend_request_type) {
            case 1:
                iconId = R.drawable.ic_check_green_24dp;
                break;
            case 4:
                iconId = R.drawable.ic_blocked_24dp;
                break;
            default:
                iconId = R.drawable.ic_add_circle_24dp;
                break;
        }
        holder.followingIv.setImageResource(iconId);
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<User> holder, int position) {
        super.onBindViewHolder(holder, position);
        // Rows of the base class's other view types get only the base binding.
        if(!(holder instanceof FriendsAdapter.ViewHolder)) {
            return;
        }
        FriendsAdapter.ViewHolder viewHolder = (FriendsAdapter.ViewHolder) holder;
        User challengeDetails = mData.get(position);

        if(challengeDetails == null) {
            return;
        }

        String challengeName = challengeDetails.name;
        viewHolder.profileNameTv.setText(challengeName);

        // The city is appended only when a country is present. Example: country "France" and city
        // "Lyon" give "France, Lyon". A blank country clears the text and makes the location icon
        // INVISIBLE, which keeps its space, even when a city exists.
        String location = null;
        if(challengeDetails.country == null || challengeDetails.country.trim().isEmpty()) {
            viewHolder.profileLocationTv.setText(location);
            viewHolder.locationIv.setVisibility(View.INVISIBLE);
        } else {
            location = challengeDetails.country;
            if(challengeDetails.city != null && !challengeDetails.city.trim().isEmpty()) {
                location += ", " + challengeDetails.city;
            }
            viewHolder.profileLocationTv.setText(location);
            viewHolder.locationIv.setVisibility(View.VISIBLE);
        }
        // Null or whitespace-only photos fall back to the default profile photo; others are
        // trimmed and requested as a thumbnail URL loaded into a circle.
        if(challengeDetails.photo != null && !challengeDetails.photo.trim().isEmpty()) {
            String completeServerImageUrl = SPM.getCompleteServerImageUrl(mContext, challengeDetails.photo.trim(), "thumbnail", null);
            glideHelper.loadUrlIntoCircle(completeServerImageUrl, viewHolder.profileImageIv);
        } else {
            glideHelper.loadDefaultProfilePhoto(viewHolder.profileImageIv);
        }

        if(mFollowVisibility) {
            // Every branch sets the icon's visibility, so a recycled row gets the right state for
            // its new user.
            viewHolder.followingIv.setVisibility(challengeDetails.getId() == userId ? View.GONE : View.VISIBLE);
            setIcon(viewHolder, challengeDetails);
        } else {
            viewHolder.followingIv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it appear only after a notify call.
     */
    public ArrayList<User> getData() {
        return mData;
    }
}
