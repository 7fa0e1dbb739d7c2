/*
 * Shows leaderboard rows in a RecyclerView. View type 0 gets a dedicated holder that carries a
 * Glide helper, and other view types are built by BaseAdapter. Binding lets the base class run
 * first, then fills rank, name, location, photo and points only for the dedicated holder.
 */
package com.allalio.goliazapp.leaderboard;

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

public class LeaderboardAdapter extends BaseAdapter<LeaderboardPost> {

  public LeaderboardAdapter(Context context, ArrayList<LeaderboardPost> data) {
    super(context, data, R.layout.item_leaderboard, -1);
  }

  @Override
  public BaseAdapter.ViewHolder<LeaderboardPost> onCreateViewHolder(ViewGroup parent, int viewType) {

    BaseAdapter.ViewHolder<LeaderboardPost> viewHolder;

    switch (viewType) {
      // View type 0 is the leaderboard row; every other type is created by BaseAdapter.
      case 0:
        viewHolder =
            new LeaderboardAdapter.ViewHolder(inflate(parent, -1), new GlideHelper(getContext()));
        break;
      default:
        viewHolder = super.onCreateViewHolder(parent, viewType);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(BaseAdapter.ViewHolder<LeaderboardPost> holder, int position) {
    super.onBindViewHolder(holder, position);

    // Holders created by BaseAdapter get only the base binding.
    if (!(holder instanceof LeaderboardAdapter.ViewHolder)) return;

    LeaderboardAdapter.ViewHolder vh = (LeaderboardAdapter.ViewHolder) holder;

    LeaderboardPost post = mData.get(position);

    vh.bind(mContext, post, position);
  }

  public static class ViewHolder extends BaseAdapter.ViewHolder<LeaderboardPost> {

    TextView placeTv;
    TextView profileNameTv;
    ImageView locationIv;
    TextView profileLocationTv;
    ImageView profileImageIv;
    TextView pointsTv;

    GlideHelper glideHelper;

    public ViewHolder(View itemView, GlideHelper glideHelper) {
      super(itemView);

      placeTv = (TextView) itemView.findViewById(R.id.text_place);
      profileNameTv = (TextView) itemView.findViewById(R.id.text_profile_name);
      locationIv = (ImageView) itemView.findViewById(R.id.icon_location);
      profileLocationTv = (TextView) itemView.findViewById(R.id.text_profile_city);
      profileImageIv = (ImageView) itemView.findViewById(R.id.profile_image);
      pointsTv = (TextView) itemView.findViewById(R.id.text_points);

      this.glideHelper = glideHelper;
    }

    public void bind(Context context, LeaderboardPost post, int position) {

      // Rank is the 1-based adapter position, so position 0 shows "1" and the order of the data
      // decides the ranking.
      placeTv.setText(String.valueOf(position + 1));
      profileNameTv.setText(post.name);

      // A blank or whitespace-only country clears the text and hides the icon with INVISIBLE,
      // which keeps its space in the row. A city is appended only when a country exists, giving
      // "Country, City".
      if (post.country_name == null || post.country_name.trim().isEmpty()) {
        profileLocationTv.setText(null);
        locationIv.setVisibility(View.INVISIBLE);
      } else {
        String location = post.country_name;

        if (post.city != null && !post.city.trim().isEmpty()) {
          location += ", " + post.city;
        }

        profileLocationTv.setText(location);
        locationIv.setVisibility(View.VISIBLE);
      }

      // A blank photo loads the default picture; otherwise the trimmed path becomes a full
      // thumbnail URL that is loaded as a circle.
      if (post.photo == null || post.photo.trim().isEmpty()) {
        glideHelper.loadDefaultProfilePhoto(profileImageIv);
      } else {
        String url = SPM.getCompleteServerImageUrl(context, post.photo.trim(),
            "thumbnail", null);
        glideHelper.loadUrlIntoCircle(url, profileImageIv);
      }

      // Points come from getPoints and are shown as plain digits.
      pointsTv.setText(String.valueOf(post.getPoints()));
    }


  }
}
