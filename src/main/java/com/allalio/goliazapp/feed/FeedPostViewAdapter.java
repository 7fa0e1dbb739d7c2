/*
 * Binds one FeedPost to an already inflated feed row and handles taps on that row. The
 * constructors look up every child view once and register this object as the click listener, so
 * onClick can dispatch by view id. setItem stores the post in mItem and fills the row: user
 * header, time-ago text, the activity-specific summary line, moons and PB icons, description,
 * comment count, photo and like state. like, setLikes, updateComments and updateLike all read
 * mItem, so setItem must run before any of them. Taps the row does not handle itself go to the
 * listener given to setOnClickListener.
 */
package com.allalio.goliazapp.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.helpers.AudiosHelper;
import com.allalio.goliazapp.activities.weights.helpers.WeightsHelper;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.challenges.helpers.IChallengesHelper;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.profile.otheruser.view.UserProfileActivity;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.DateTimeCommon;
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.TimeSpan;
import com.allalio.goliazapp.shared.views.DynamicImageView;
import com.allalio.goliazapp.users.User;

import java.util.Calendar;

public class FeedPostViewAdapter implements View.OnClickListener {
	private final NightModeHelper nightModeHelper;
	private final GlideHelper glideHelper;
	private Context mContext;
	private User mUser;
	private View.OnClickListener mClickListener;
	private FeedPost mItem;
	ViewGroup photoContainer;
	private DynamicImageView photoIv;
	/**
	 * Both formatters are built once in the constructor from the first context; later setItem
	 * calls replace mContext but not these.
	 */
	private TimeSpan mTimeAgo;
	private TimeSpan mStartedAgo;
	private ImageView userIv;
	private TextView nameTv;
	private TextView startTv;
	private TextView timeAgoTv;
	private View contentContainer;
	private TextView titleTv;
	private ImageView moonsIv;
	private TextView timeTv;
	private ImageView pbIv;
	private TextView textTv;
	private ImageView likesIv;
	private TextView likesTv;
	private TextView commentsTv;
	private IChallengesHelper challengesListener;
	private ImageView commentsIv;
	private ImageView overflowIv;
	private final View mFeedView;
	/**
	 * Set only by the comments-screen constructor; when true, setItem leaves the row background
	 * alone.
	 */
	private boolean mFromComments;

	/**
	 * Every clickable child gets this object as its listener, so onClick's switch on the view id
	 * decides what a tap does.
	 */
	public FeedPostViewAdapter(Context context, View feedView) {
		mContext = context;
		nightModeHelper = new NightModeHelper(mContext);
		glideHelper = new GlideHelper(mContext);
		this.mTimeAgo = DateTimeCommon.getTimeAgo(getContext());
		this.mStartedAgo = DateTimeCommon.getStartedAgo(getContext());

		mFeedView = feedView;

		userIv = feedView.findViewById(R.id.image_user_photo);
		nameTv = feedView.findViewById(R.id.text_user_name);
		startTv = feedView.findViewById(R.id.text_start_time);
		timeAgoTv = feedView.findViewById(R.id.text_user_time);
		photoContainer = feedView.findViewById(R.id.container_photo);
		photoIv = feedView.findViewById(R.id.image_photo);
		contentContainer = feedView.findViewById(R.id.container_content);
		titleTv = feedView.findViewById(R.id.text_content_title);
		moonsIv = feedView.findViewById(R.id.image_content_moons);
		timeTv = feedView.findViewById(R.id.text_content_time);
		pbIv = feedView.findViewById(R.id.image_content_pb);
		textTv = feedView.findViewById(R.id.text_content_comment);
		likesIv = feedView.findViewById(R.id.image_social_like);
		likesTv = feedView.findViewById(R.id.social_likes_tv);
		commentsTv = feedView.findViewById(R.id.text_social_comments);
		commentsIv = feedView.findViewById(R.id.image_social_comments);
		overflowIv = feedView.findViewById(R.id.image_overflow);

		overflowIv.setOnClickListener(this);
		userIv.setOnClickListener(this);
		nameTv.setOnClickListener(this);
		contentContainer.setOnClickListener(this);
		photoContainer.setOnClickListener(this);
		likesIv.setOnClickListener(this);
		likesTv.setOnClickListener(this);
		commentsIv.setOnClickListener(this);
		commentsTv.setOnClickListener(this);
		photoIv.setOnClickListener(this);
	}

	/**
	 * Row variant that knows the viewing user, used for the likes text and LikesActivity, and the
	 * challenge listener passed to the like-click challenge dialog.
	 */
	public FeedPostViewAdapter(Context context, View feedView, User user, IChallengesHelper challengesListener) {
		this(context, feedView);
		mUser = user;
		this.challengesListener = challengesListener;
	}

	/**
	 * Comments-screen variant: the row gets a transparent background and the top divider is
	 * swapped for an underline.
	 */
	public FeedPostViewAdapter(Context context, View feedView, boolean fromComments, User user) {
		this(context, feedView);
		mFromComments = fromComments;
		mUser = user;

		if (fromComments) {
			feedView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

			View view = feedView.findViewById(R.id.view_line);
			view.setVisibility(View.GONE);

			view = feedView.findViewById(R.id.view_underline);
			view.setVisibility(View.VISIBLE);
		}
	}

	private Context getContext() {
		return mContext;
	}

	/**
	 * The liked flag is toggled first so likePost and updateValue both receive the new state; only
	 * then are the views redrawn.
	 */
	private void like() {
		mItem.toggleLiked();
		DataManager.getManager(FeedManager.class).likePost(mItem);
		DataManager.getManager(FeedManager.class).updateValue(mItem);

		updateAfterLike();
	}

	/**
	 * Subtype 1 shows a count with its label, subtype 2 a formatted time, and any other subtype an
	 * empty string. For example, value 1 with label "minutes" and no singular label gives "1
	 * minute".
	 */
	private void setAudioActivityItem(final FeedPost post) {
		pbIv.setImageResource(AudiosHelper.Companion.getPbIcon());
		final int pbVisibility = post.activity.is_pb ? View.VISIBLE : View.GONE;
		pbIv.setVisibility(pbVisibility);

		String time = "";
		if (post.activity.subtype == 1) {
			String footnote = post.activity.label;
			if (post.activity.value == 1) {
				final String labelSingular = post.activity.labelSingular;
				// no singular label given: drop the last letter of the plural one
				if ((labelSingular == null || labelSingular.isEmpty()) && footnote != null && !footnote.isEmpty()) {
					footnote = footnote.substring(0, footnote.length() - 1);
				} else {
					footnote = labelSingular;
				}
			}
			time = post.activity.value + " " + footnote;
		} else if (post.activity.subtype == 2) {
			time = post.activity.getTimeFormatted();
		}
		setMoonsIv();
		timeTv.setText(time);
	}

	/**
	 * The avatar comes from the server thumbnail of the trimmed photo path; a blank path loads the
	 * default profile photo instead.
	 */
	private void setItemUser(final FeedPost item) {
		if(item == null) {
			return;
		}
		if (item.user != null) {
			if (item.user.photo != null && !item.user.photo.trim().isEmpty()) {
				String photoUrl;
				photoUrl = item.user.photo.trim();
				photoUrl = SPM.getCompleteServerImageUrl(mContext, photoUrl, "thumbnail", null);
				glideHelper.loadUrlIntoCircle(photoUrl, userIv);
			} else {
				glideHelper.loadDefaultProfilePhoto(userIv);
			}
			nameTv.setText(item.user.name);
		} else {
			nameTv.setText("");
		}
	}

	/**
	 * Light mode gets the dark moons drawable and any other mode the regular one.
	 */
	private void setMoonsIv() {
		if (nightModeHelper.isInLightMode()) {
			// update moons icon if it is any light mode
			Drawable myIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_moons_dark_24dp);
			moonsIv.setImageDrawable(myIcon);
		} else {
			Drawable myIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_moons_24dp);
			moonsIv.setImageDrawable(myIcon);
		}
	}

	private void setStrengthActivityItem(final FeedPost post) {
		pbIv.setImageResource(R.drawable.ic_weight_pb_24dp);
		final int pbVisibility = post.activity.is_pb ? View.VISIBLE : View.GONE;
		pbIv.setVisibility(pbVisibility);

		// The level string resource is formatted with the activity value.
		final String time = getContext().getString(R.string.level, post.activity.value);
		timeTv.setText(time);
	}

	/**
	 * Subtype 1 appends a reps label to the raw value, subtype 3 replaces the value with a
	 * formatted time, and other subtypes show the value followed by a trailing space. For example,
	 * value 12 with subtype 1 gives "12 " plus getRepsLabel(12).
	 */
	private void setStrengthAssessmentActivityItem(final FeedPost post) {
		pbIv.setVisibility(View.GONE);

		String footnote = "";
		String time = String.valueOf(post.activity.value);

		// reps
		if (post.activity.subtype == 1) {
			footnote = ActivityLabelHelper.Companion.getRepsLabel(post.activity.value);

			// time
		} else if (post.activity.subtype == 3) {
			time = post.activity.getStrengthAssessmentTimeFormatted();
		}

		time += " " + footnote;
		timeTv.setText(time);
		titleTv.setText(post.title.toUpperCase());
	}

	/**
	 * Shows sets times weight: value_1 3 and value 20 give "3 X 20 " followed by the kg label for
	 * 20.
	 */
	private void setSupersetActivityItem(final FeedPost post) {
		pbIv.setVisibility(View.GONE);
		final String time = post.activity.value_1 + " X " + post.activity.value
				+ " " + ActivityLabelHelper.Companion.getKgsLabel(post.activity.value);
		timeTv.setText(time);
	}

	/**
	 * Redraws with animation, then reruns setChallengeDate because a liked challenge shows
	 * started-ago text instead of a date range.
	 */
	private void updateAfterLike() {
		updateLike(mItem.isLiked(), true);
		setLikes();
		setChallengeDate(mItem);
	}

	/**
	 * Does nothing when the post has no activity. The blocks run in order and later ones overwrite
	 * earlier text and visibility, so the strength-assessment and superset handlers at the end set
	 * the final summary text.
	 */
	private void updateItemActivityType(FeedPost post) {
		if (post.activity != null) {
			if (post.activity_type == FeedPost.ACTIVITY_TYPE_GENERIC || post.challenge != null) {
				timeTv.setVisibility(View.GONE);
				pbIv.setVisibility(View.GONE);
			} else {
				timeTv.setVisibility(View.VISIBLE);
				pbIv.setVisibility(View.VISIBLE);
			}

			// Time only gives a formatted time, value only gives "N TICKETS", and both set with a
			// positive value give the value with its singular or plural label. Both zero, or a
			// time with a negative value, leaves the text empty.
			if (post.activity_type == FeedPost.ACTIVITY_TYPE_CHALLENGE_DAY_DONE) {
				String time = "";
				if (post.activity.time != 0 && post.activity.value == 0) {
					time = post.activity.getTimeFormatted();
				} else if (post.activity.time == 0 && post.activity.value != 0) {
					time = post.activity.value + " TICKETS";
				} else if (post.activity.time != 0 && post.activity.value > 0) {
					final String labelSingular = post.activity.labelSingular;
					final String label = post.activity.label;
					if (labelSingular != null && label != null) {
						time = post.activity.value + " "
								+ ActivityLabelHelper.Companion.getLabel(post.activity.value, labelSingular, label);
					} else {
						time = post.activity.getTimeFormatted();
					}
				}
				timeTv.setText(time);
			} else {
				String label;
				if (post.activity_type == FeedPost.ACTIVITY_TYPE_WEIGHT_FEED) {
					label = post.activity.value + " " + ActivityLabelHelper.Companion.getKgsLabel(post.activity.value);
				} else {
					label = post.activity.getTimeFormatted();
				}
				timeTv.setText(label);
			}

			// Weight posts always show an icon chosen from the PB and three-moons flags; other
			// types show the generic PB icon only when is_pb is set.
			if (post.activity_type == FeedPost.ACTIVITY_TYPE_WEIGHT_FEED) {
				pbIv.setImageResource(WeightsHelper.Companion.getSupersetPbIcon(post.activity.is_pb, post.is_three_moons));
				pbIv.setVisibility(View.VISIBLE);
			} else if (post.activity.is_pb) {
				pbIv.setImageResource(R.drawable.ic_pb_icon_32dp);
				pbIv.setVisibility(View.VISIBLE);
			} else {
				pbIv.setVisibility(View.GONE);
			}

			if (post.activity_type == FeedPost.ACTIVITY_TYPE_FEED_AUDIO) {
				setAudioActivityItem(post);
			} else {
				setMoonsIv();
			}

			if (post.activity_type == FeedPost.ACTIVITY_TYPE_FEED_STRENGTH) {
				setStrengthActivityItem(post);
			}

			if (post.activity_type == FeedPost.ACTIVITY_TYPE_BADGE) {
				timeTv.setVisibility(View.GONE);
			}

			if (post.activity_type == FeedPost.ACTIVITY_TYPE_WOD
					&& (post.activity.subtype == FeedPost.WORKOUT_TYPE_WARM_UP
					|| post.activity.subtype == FeedPost.WORKOUT_TYPE_COOL_DOWN)) {
				moonsIv.setVisibility(View.GONE);
				textTv.setVisibility(View.GONE);
				pbIv.setVisibility(View.GONE);
				timeTv.setVisibility(View.GONE);
			}

			if (post.activity_type == FeedPost.ACTIVITY_TYPE_WOD) {
				// For WOD posts the is_pb flag is read as an online flag and decides the PB icon,
				// overriding the warm-up and cool-down hiding just above.
				final boolean isOnline = post.activity.is_pb;
				final int newVisibility = isOnline ? View.VISIBLE : View.GONE;
				pbIv.setVisibility(newVisibility);

				if (isOnline) {
					setMoonsIv();
				}
			}
			if (post.activity_type == FeedPost.ACTIVITY_TYPE_GTG_MEMBER_WELCOME) {
				timeTv.setVisibility(View.GONE);
				// Reads mItem rather than post; both refer to the same object when called from
				// setItem.
				titleTv.setText(mItem.title);
			}

			if (post.isStrengthAssessment()) {
				setStrengthAssessmentActivityItem(post);
			}

			if (post.isSupersetAssessment()) {
                setSupersetActivityItem(post);
            }
		}
	}

	/**
	 * Users with id 1 and admins never open a profile. Otherwise the tap goes to the outer
	 * listener as the avatar view, so avatar and name taps look the same to it.
	 */
	private void userClick(User user) {
		boolean dontOpenProfile = user.id == 1 || user.is_admin;

		if (dontOpenProfile) {
			return;
		}

		mClickListener.onClick(userIv);
	}


	public void limitImageSize(boolean smallSize) {
		// MATRIX draws the photo unscaled from the top-left corner, while FIT_CENTER scales it to
		// fit the view.
		photoIv.setScaleType((smallSize) ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_social_like:
				// For challenge posts the tap opens the challenge dialog, and like only runs from
				// that dialog's button callback.
				if (mItem != null && mItem.challenge != null) {
					mItem.challenge.onChallengeClick(mItem.title, getContext(), (dialog, which) -> like(), challengesListener);
					break;
				}
				like();
				break;
			case R.id.image_user_photo:
			case R.id.text_user_name:
				// Tapping a user is ignored when the row is shown inside a profile screen.
				if (getContext() instanceof UserProfileActivity) {
					return;
				}
				if (mItem == null) {
					return;
				}
				userClick(mItem.user);
				break;
			// The likes list opens only for a saved post (id 1 or more) that has at least one
			// like.
			case R.id.social_likes_tv:
				if (mItem.getId() < 1)
					return;
				if (mItem.getLikes() == 0)
					return;
				mContext.startActivity(LikesActivity.getStartIntent(mContext, mItem.getId(), mItem.isChallenge(), mUser.getId(), false));
				break;
			// Overflow, content, photo and comment taps are passed on to the outer listener, if
			// one is set.
			default:
				if (mClickListener != null) {
					mClickListener.onClick(v);
				}
				break;
		}
	}

	/**
	 * For a challenge, a liked post shows how long ago it started relative to now, and a post not
	 * yet liked shows "start - end" in MMM d, yyyy form. For other posts the time line is hidden
	 * for generic, welcome, warm-up and cool-down posts, and the start line is always hidden.
	 */
	public void setChallengeDate(FeedPost item) {
		if (item.challenge != null) {
			timeTv.setVisibility(View.GONE);
			startTv.setVisibility(View.VISIBLE);
			if (item.isLiked()) {
				startTv.setText(mStartedAgo.getSpanString(Calendar.getInstance().getTimeInMillis(), item.challenge.getStart()));
			} else {
				String start = DateTimeUtils.getDateFormatted(item.challenge.getStart(), "MMM d, yyyy");
				String end = DateTimeUtils.getDateFormatted(item.challenge.getEnd(), "MMM d, yyyy");
				startTv.setText(start + " - " + end);
			}
		} else {
			if (item.activity_type == FeedPost.ACTIVITY_TYPE_GTG_MEMBER_WELCOME
					|| item.activity_type == FeedPost.ACTIVITY_TYPE_GENERIC
					|| (item.activity_type == FeedPost.ACTIVITY_TYPE_WOD
					&& (item.activity.subtype == FeedPost.WORKOUT_TYPE_WARM_UP || item.activity.subtype == FeedPost.WORKOUT_TYPE_COOL_DOWN))) {
				timeTv.setVisibility(View.GONE);
			} else {
				timeTv.setVisibility(View.VISIBLE);
			}
			startTv.setVisibility(View.GONE);

		}
	}

	@SuppressWarnings("ConstantConditions")
	public void setItem(Context context, FeedPost item) {
		mContext = context;

		if (item == null) {
			return;
		}

		mItem = item;

		pbIv.setImageResource(0);

		setItemUser(item);
		if (item.challenge != null) {
			setChallengeDate(item);
		}

		timeAgoTv.setText(mTimeAgo.getSpanString(Calendar.getInstance().getTimeInMillis(), mItem.created));
		timeAgoTv.setVisibility((item.isChallenge()) ? View.GONE : View.VISIBLE);
		titleTv.setText(item.title);

		updateItemActivityType(item);

		// moons
		moonsIv.setVisibility((item.is_three_moons && item.activity_type != FeedPost.ACTIVITY_TYPE_WEIGHT_FEED) ? View.VISIBLE : View.GONE);

		// The overflow menu is hidden for challenges, generic posts and the logged-in user's own
		// posts.
		overflowIv.setVisibility((item.activity_type != FeedPost.ACTIVITY_TYPE_CHALLENGE &&
				!DataManager.getManager(SessionManager.class).isLoggedUser(item.user.id) && item.activity_type != FeedPost.ACTIVITY_TYPE_GENERIC)
				? View.VISIBLE
				: View.GONE);

		updateDesc(item);
		updateComments();

		//noinspection ConstantConditions
		final boolean hasPhoto = !(item.photo == null || item.photo.trim().isEmpty());

		if (!mFromComments) {
			mFeedView.setBackgroundResource((hasPhoto) ? R.color.feed_post_bg_with_photo : R.color.feed_post_bg);
		}

		photoContainer.setVisibility((hasPhoto) ? View.VISIBLE : View.GONE);
		if (hasPhoto) {
			final String resolution = "feed_720p";
			final String photoUrl = SPM.getCompleteServerImageUrl(mContext, item.photo.trim(), resolution, null);
			// The photo's stored width and height are passed to the image view before the Glide
			// load starts.
			photoIv.setPreSize(item.photo_width, item.photo_height);
			glideHelper.loadUrlInto(photoUrl, photoIv);
		}
		likesTv.setText(item.getTextLikes(mContext, mUser));

		// Binding draws the like state without the bump animation.
		updateLike(item.isLiked(), false);
	}

	public void setLikes() {
		likesTv.setText(mItem.getTextLikes(mContext, mUser));
	}

	/**
	 * Negative values are ignored and 0 means no line limit.
	 */
	public void setMaxLines(int maxLines) {
		if(maxLines < 0)
			return;
		textTv.setMaxLines((maxLines > 0) ? maxLines : Integer.MAX_VALUE);
		updateDesc(mItem);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void updateComments() {
		commentsTv.setText("" + mItem.comments);
	}

	/**
	 * A challenge's comment takes precedence over the post comment; empty or blank text hides the
	 * view.
	 */
	protected void updateDesc(FeedPost item) {
		if(item == null) {
			return;
		}
		String text = null;
		if (item.challenge != null) {
			text = item.challenge.getComment();
		} else if (item.comment != null) {
			text = item.comment;
		}
		boolean hasText = text != null && !text.trim().isEmpty();
		textTv.setVisibility((hasText) ? View.VISIBLE : View.GONE);
		if (hasText) {
			textTv.setText(text);
		}
	}

	/**
	 * Challenge posts use the bump icon pair and other posts the like pair. The inactive color is
	 * colorAccent in light mode and gray_68 otherwise. With animate set, the icon grows to 1.2x,
	 * and 250 ms later the Handler callback swaps the icon and colors and scales it back to 1x.
	 */
	public void updateLike(boolean liked, boolean animate) {
		final int bumpIcon = R.drawable.ic_bump_green_24dp;
		final int bumpIconInactive = R.drawable.ic_bump_gray_24dp;
		int likeIcon = R.drawable.ic_like_green_24dp;
		final int likeIconInactive = R.drawable.ic_like_gray_24dp;

		final int colorGray = (nightModeHelper.isInLightMode()) ? ContextCompat.getColor(getContext(), R.color.colorAccent) :
				ContextCompat.getColor(getContext(), R.color.gray_68);
		final int colorGreen = ContextCompat.getColor(getContext(), R.color.green);

		int bump = (mItem.challenge != null) ? bumpIcon : likeIcon;
		int bumpInactive = (mItem.challenge != null) ? bumpIconInactive : likeIconInactive;
		int currentIcon = (liked) ? bump : bumpInactive;

		if (animate) {
			likesIv.animate().scaleX(1.2f);
			likesIv.animate().scaleY(1.2f);
			likesIv.animate().setDuration(250);

			Handler handler = new Handler();
			handler.postDelayed(() -> {
					likesTv.setTextColor((liked) ? colorGreen : colorGray);

					likesIv.setImageResource((liked) ? currentIcon : bumpInactive);

					if (liked) {
						likesIv.setColorFilter(colorGreen);
						likesTv.setTextColor(colorGreen);
					} else {
						likesIv.setColorFilter(colorGray);
						likesTv.setTextColor(colorGray);
					}

					likesIv.animate().scaleX(1f);
					likesIv.animate().scaleY(1f);
					likesIv.animate().setDuration(250);
			}, 250);

		} else {
			likesIv.setImageResource((liked) ? currentIcon : bumpInactive);
			if (liked) {
				likesIv.setColorFilter(colorGreen);
				likesTv.setTextColor(colorGreen);
			} else {
				likesIv.setColorFilter(colorGray);
				likesTv.setTextColor(colorGray);
			}
			likesTv.setTextColor((liked) ? colorGreen : colorGray);
		}
	}
}
