/*
 * Binds a list of Referral items into rows that show each person's name, country name and a
 * circular photo. Data and context come from BaseAdapter's mData and mContext. A non-blank photo
 * path is expanded into a full server thumbnail URL and loaded through Glide. Otherwise the
 * default profile picture is shown.
 */
package com.allalio.goliazapp.profile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.profile.models.Referral;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;

import java.util.ArrayList;

public class ReferralsAdapter extends BaseAdapter<Referral> {

    private static final String TAG = "ReferralsAdapter";

    /**
     * One helper per adapter, reused by every row bind.
     */
    GlideHelper glideHelper;


    public ReferralsAdapter(Context context, ArrayList<Referral> users, int layoutId) {
        super(context, users, layoutId, -1);

        glideHelper = new GlideHelper(context);
    }


    @Override
    public BaseAdapter.ViewHolder<Referral> onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds this class's holder, which looks up the referral row views; every
        // other type is left to BaseAdapter.
        if (viewType == 0) {
            return new ViewHolder(inflate(parent, -1));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<Referral> holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast assumes the holder came from the type-0 branch above.
        ViewHolder vh = (ViewHolder)holder;

        Referral user = mData.get(position);

        vh.nameTv.setText(user.getName());
        vh.countryTv.setText(user.getCountry_name());

        // A null, empty or whitespace-only photo counts as no photo; the path is trimmed before it
        // is turned into a "thumbnail" URL.
        if (user.getPhoto() != null && !user.getPhoto().trim().isEmpty()) {

            String profilePictureUrl = SPM.getCompleteServerImageUrl(mContext,
                    user.getPhoto().trim(), "thumbnail", null);

            glideHelper.loadUrlIntoCircle(profilePictureUrl, vh.photoIv);
        }
        else
            glideHelper.loadDefaultProfilePhoto(vh.photoIv);
    }

    public static class ViewHolder extends BaseAdapter.ViewHolder<Referral> {

        TextView nameTv, countryTv;
        ImageView photoIv;


        public ViewHolder(View itemView) {
            super(itemView);

            photoIv = (ImageView) itemView.findViewById(R.id.image_user_photo);
            nameTv = (TextView) itemView.findViewById(R.id.text_user_name);
            countryTv = (TextView) itemView.findViewById(R.id.text_user_country);

            // Passing the holder itself as the listener means clicks go to the base holder's
            // onClick handling.
            itemView.setOnClickListener(this);
        }
    }
}
