/*
 * Binds notification rows in a RecyclerView: each row shows a circular avatar, a message built
 * with the signed-in user's id, a relative time and, for follow notifications only, a follow-state
 * icon. The adapter keeps its own list reference for both the item count and the lookup in
 * onBindViewHolder. It creates its own holder only for view type 0 and leaves every other type to
 * BaseAdapter. The holder registers clicks on the row container, the follow area and the avatar,
 * and NotificationActivity.onItemClick switches on those same view ids.
 */
package com.allalio.goliazapp.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.shared.DateTimeCommon;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.utils.TimeSpan;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationAdapter extends BaseAdapter<NotificationItem> {
	private Context mContext;
	private ArrayList<NotificationItem> items;
	/**
	 * Built once per adapter from the context and reused by every bind to format how long ago an
	 * item was created.
	 */
	private TimeSpan mTimeAgo;
	/**
	 * Id of the signed-in user, passed to each item's message builder in bind.
	 */
	private long userId;

	public NotificationAdapter(Context mContext, ArrayList<NotificationItem> items, long userId) {
		super(mContext, items, R.layout.item_notification, -1);
		this.mContext = mContext;
		this.items = items;

		mTimeAgo = DateTimeCommon.getTimeAgo(getContext());
        this.userId = userId;

	}

	@Override
	public int getItemCount() {
		// The size comes from the list reference stored here, and onBindViewHolder reads positions
		// from that same list, so count and lookup stay consistent.
		return items.size();
	}

	@Override
	public void onBindViewHolder(BaseAdapter.ViewHolder<NotificationItem> holder, int position) {
		// The base bind runs first for every holder; the notification fields are filled only when
		// the holder is this adapter's own ViewHolder.
		super.onBindViewHolder(holder, position);
		if (! (holder instanceof ViewHolder)) {
			return;
		}
		((ViewHolder) holder).bind(items.get(position));
	}

	@Override
	public BaseAdapter.ViewHolder<NotificationItem> onCreateViewHolder(ViewGroup parent, int viewType) {
		// View type 0 gets the notification holder with its own GlideHelper; any other type falls
		// back to BaseAdapter's holder.
		if (viewType == 0) {
			return new ViewHolder(inflate(parent, - 1), new GlideHelper(mContext));
		}
		return super.onCreateViewHolder(parent, viewType);
	}

	public class ViewHolder extends BaseAdapter.ViewHolder<NotificationItem> {
        RelativeLayout mRelativeContainer;
		ImageView mUserImage;
		TextView mMessage;
		TextView mDate;
		ImageView mIsFollowing;
		LinearLayout mFollowImgContainer;
        GlideHelper glideHelper;

		public ViewHolder(View itemView, GlideHelper glideHelper) {
			super(itemView);
            mRelativeContainer = itemView.findViewById(R.id.relative_container);
			mFollowImgContainer = itemView.findViewById(R.id.follow_container_rl);
			mUserImage = itemView.findViewById(R.id.user_image_iv);
			mMessage = itemView.findViewById(R.id.message_tv);
			mDate = itemView.findViewById(R.id.date_tv);
			mIsFollowing = itemView.findViewById(R.id.follow_ib);
			// These three views carry the ids that NotificationActivity.onItemClick distinguishes:
			// the row container, the follow area and the avatar.
			mRelativeContainer.setOnClickListener(this);
			mFollowImgContainer.setOnClickListener(this);
			mUserImage.setOnClickListener(this);
            this.glideHelper = glideHelper;
		}

		public void bind(NotificationItem model) {
			// The avatar source is chosen in order: the related user's friend photo, then the
			// item's own photo, then a default profile image; each photo path is trimmed before it
			// becomes a full thumbnail URL.
			if (model.user != null && model.user.friend !=null && model.user.friend.photo != null) {
				String url = SPM.getCompleteServerImageUrl(mContext, model.user.friend.photo.trim(),
						"thumbnail", null);
                glideHelper.loadUrlIntoCircle(url, mUserImage);
			}
			else if (model.hasPhoto()) {
				String url = SPM.getCompleteServerImageUrl(mContext, model.photo.trim(),
						"thumbnail", null);
                glideHelper.loadUrlIntoCircle(url, mUserImage);
			}
			else {
                new GlideHelper(mContext).loadDefaultProfilePhoto(mUserImage);

			}
            mMessage.setText(model.getNotificationMessageSpannable(mContext, userId));
			// Elapsed time is measured from the device clock at bind time, so a row that is bound
			// again later shows a larger age.
			mDate.setText(mTimeAgo.getSpanString(Calendar.getInstance().getTimeInMillis(), model.created_date));
			// notification type 1 shows the follow state icon
			if (model.notification_type == NotificationItem.NOTIFICATION_FOLLOWING) {
				mIsFollowing.setVisibility(View.VISIBLE);
            // check icon when friend_request_type is 1, add icon otherwise
				mIsFollowing.setImageResource(model.user != null && model.user.friend_request_type
						== 1 ? R.drawable
						.ic_circle_check_green_24dp : R.drawable.ic_add_circle_24dp);
			}
			else {
				// Hidden for every other type so that a recycled row which last showed a follow
				// notification does not keep the icon.
				mIsFollowing.setVisibility(View.GONE);
			}
		}

	}
}
