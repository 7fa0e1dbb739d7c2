/*
 * Shows a list of badges as images in a RecyclerView and reports taps on them. Each row loads its
 * badge image with Glide from a server URL built by SPM, or clears the image when the badge has
 * none. A tap hands the listener the bitmap currently displayed and the row's adapter position.
 * The whole badge list is replaced through updateData, which redraws every row.
 */
package com.allalio.goliazapp.challenges.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.models.Badge;
import com.allalio.goliazapp.base.SPM;

import java.util.ArrayList;

public class ChallengeBadgesAdapter extends RecyclerView.Adapter<ChallengeBadgesAdapter.ChallengeBadgeViewholder> {

    private Context mContext;
    /**
     * Held by reference from the constructor or updateData; getItemCount calls size() on it, so it
     * must not be null.
     */
    private ArrayList<Badge> mBadges;
    private IClickListener mListener;

    public ChallengeBadgesAdapter(Context mContext, ArrayList<Badge> badges, IClickListener mListener) {
        this.mContext = mContext;
        this.mBadges = badges;
        this.mListener = mListener;
    }

    /**
     * Swaps in the new list reference and redraws every row, because notifyDataSetChanged reports
     * the whole data set as changed rather than individual items.
     */
    public void updateData(ArrayList<Badge> badges) {
        this.mBadges = badges;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mBadges.size();
    }

    @Override
    public void onBindViewHolder(ChallengeBadgeViewholder challengeBadgeViewholder, int position) {
        challengeBadgeViewholder.bind(mBadges.get(position));
    }

    @Override
    public ChallengeBadgeViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge_badge, parent, false);
        return new ChallengeBadgeViewholder(row);
    }

    public class ChallengeBadgeViewholder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView badgeImage;

        public ChallengeBadgeViewholder(View itemView) {
            super(itemView);
            badgeImage = itemView.findViewById(R.id.image_badge);
            itemView.setOnClickListener(this);
        }

        public void bind(Badge badge) {
            String image = badge.getImage();
            // Rows are recycled, so a badge with no image must take the else branch: clearing the
            // pending Glide request and the drawable keeps the previous badge's image from showing
            // in this row.
            if (image != null) {
                Glide.with(mContext)
                        .load(SPM.getCompleteServerImageUrl(mContext,
                                image,
                                "full_image",
                                "badges"))
                        .into(badgeImage);
            } else {
                Glide.with(mContext).clear(badgeImage);
                badgeImage.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // getCurrent() unwraps container drawables to the one actually shown. The click
                // is only reported when that one is a bitmap.
                Drawable shown = badgeImage.getDrawable() != null ? badgeImage.getDrawable().getCurrent() : null;
                // Nothing is reported while there is no bitmap to hand over, for example after the
                // drawable was set to null for a badge without an image.
                if (!(shown instanceof BitmapDrawable)) {
                    return;
                }
                BitmapDrawable drawable = (BitmapDrawable) shown;
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was
                // removed before the click was handled, and that value is passed on as is.
                mListener.onItemClick(
                        drawable.getBitmap(),
                        getBindingAdapterPosition());
            }
        }
    }

    public interface IClickListener {
        void onItemClick(Bitmap bitmap, int position);
    }
}
