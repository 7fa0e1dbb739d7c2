/*
 * Builds one section of the challenges list for a single challenge: a header with the creator,
 * name, date range and a subscribe image, followed by rows for the challenge's days. Day rows
 * appear only while the user is subscribed. An empty day list gives one placeholder row; other
 * rows show the creator photo, the day name and label, and then a done tick, a missed cross or the
 * time left. Taps on the header's subscribe image and on day rows go to the listener. Both date
 * formatters are built once in the constructor and reused on every bind.
 */
package com.allalio.goliazapp.challenges.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ChallengeListSection extends Section {

    private Challenge mChallenge;
    private Context mContext;
    private IListener mListener;
    /**
     * Formats the header's start and end dates and keeps the default time zone.
     */
    private SimpleDateFormat sdf;
    /**
     * Formats each day's limit date; the constructor sets it to GMT, so near midnight the day
     * shown can differ from the local calendar day.
     */
    private SimpleDateFormat sdfNoYear;

    public interface IListener {
        void onSubscribeClick(Challenge challenge);
        void onDayClick(Challenge challenge, int position);
    }

    public ChallengeListSection(Context mContext, Challenge challenge, IListener listener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_item_challenges)
                .headerResourceId(R.layout.item_header_challenges)
                .build());
        this.mContext = mContext;
        this.mChallenge = challenge;
        this.mListener = listener;

        // Month names follow the locale of the context's resource configuration.
        sdf = new SimpleDateFormat("MMM d, yyyy", mContext.getResources().getConfiguration().locale);
        sdfNoYear = new SimpleDateFormat("MMM d", mContext.getResources().getConfiguration().locale);
        sdfNoYear.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public int getContentItemsTotal() {
        // Decides how many rows follow the header: none without a challenge or without a
        // subscription, one placeholder when there are no days, and otherwise one per day, except
        // for the past-due case below.
        if (mChallenge == null)
            return 0;
        if (!mChallenge.is_subscribed())
            return 0;
        if (mChallenge.getDays().size() == 0)
            return 1;
        // When the first day is not done and initial duties are past due, only that first day is
        // listed; with 5 days this returns 1, and onBindItemViewHolder then binds day 0.
        if (!mChallenge.getDays().get(0).getStatus() && mChallenge.hasInitialDutiesPastDue()) {
            return 1;
        }
        return mChallenge.getDays().size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new ChallengeHeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ChallengeItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ChallengeHeaderViewHolder challengeHeaderViewHolder = (ChallengeHeaderViewHolder) holder;
        challengeHeaderViewHolder.bind(mChallenge);

        // The handler is set again on each header bind and always passes this section's challenge;
        // whether subscribing is allowed is left to the listener.
        challengeHeaderViewHolder.imageFistbump.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onSubscribeClick(mChallenge);

        });
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChallengeItemViewHolder challengeItemViewHolder = (ChallengeItemViewHolder) holder;
        // The placeholder row for an empty day list is bound with a null day and returns before
        // any click handler is set.
        if (mChallenge.getDays().size() == 0) {
            challengeItemViewHolder.bind(mChallenge, null);
            return;
        }
        challengeItemViewHolder.bind(mChallenge, mChallenge.getDays().get(position));
        // position is the row index within this section and also indexes getDays(); the lambda
        // captures it at bind time.
        challengeItemViewHolder.itemView.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onDayClick(mChallenge, position);
        });
    }

    private class ChallengeItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageDay;
        private ImageView imageStatus;
        private TextView textTitle;
        private TextView textDateLabel;
        private TextView textLimitDate;
        private TextView textClosesIn;
        private TextView textPostedSoon;
        private RelativeLayout layoutContent;
        private LinearLayout layoutDatesInfo;

        public ChallengeItemViewHolder(View itemView) {
            super(itemView);
            imageDay = itemView.findViewById(R.id.image_day);
            imageStatus = itemView.findViewById(R.id.image_status);
            textTitle = itemView.findViewById(R.id.text_title);
            textDateLabel = itemView.findViewById(R.id.text_date_label);
            textPostedSoon = itemView.findViewById(R.id.text_posted_soon);
            textLimitDate = itemView.findViewById(R.id.text_limit_date);
            textClosesIn = itemView.findViewById(R.id.text_closes_in);
            layoutDatesInfo = itemView.findViewById(R.id.layout_dates_info);
            layoutContent = itemView.findViewById(R.id.layout_content);

            // Selecting the title view is what lets a marquee-ellipsized TextView scroll; whether
            // it scrolls depends on the layout's ellipsize setting.
            textTitle.setSelected(true);
        }

        void bind(Challenge challenge, ChallengeDay day) {
            // With no days only the posted-soon text is shown, and day, which is null in this
            // case, is never read.
            if (challenge.getDays().size() == 0) {
                layoutContent.setVisibility(View.GONE);
                textPostedSoon.setVisibility(View.VISIBLE);
                return;
            } else {
                layoutContent.setVisibility(View.VISIBLE);
                textPostedSoon.setVisibility(View.GONE);
            }
            // The creator photo name is trimmed before the URL is built, so every day row shows
            // the same creator image, cropped to a circle with the transformed result cached on
            // disk.
            String url = SPM.getCompleteServerImageUrl(mContext, challenge.getCreator().getPhoto().trim(), "thumbnail", null);
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();

            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .apply(requestOptions)
                    .transform(new CropCircleTransformation())
                    .into(imageDay);
            textTitle.setText(day.getName());
            textDateLabel.setText(day.getDate_label());

            // A done day hides the date info and shows the green check, whatever its limit date.
            if (day.getStatus()) {
                layoutDatesInfo.setVisibility(View.GONE);
                imageStatus.setVisibility(View.VISIBLE);
                imageStatus.setImageResource(R.drawable.ic_check_green_800_24dp);
                return;
            }
            layoutDatesInfo.setVisibility(View.VISIBLE);
            // The limit date text is set before the deadline check, but the date info is hidden
            // again just below once the deadline has passed.
            textLimitDate.setText(mContext.getString(R.string.challenges_limit_date, sdfNoYear.format(day.getLimitDate())));
            Calendar now = Calendar.getInstance();
            // Once the current time is past the limit date, the row shows the red cross instead of
            // the dates.
            if (now.getTime().after(day.getLimitDate())) {
                layoutDatesInfo.setVisibility(View.GONE);
                imageStatus.setVisibility(View.VISIBLE);
                imageStatus.setImageResource(R.drawable.ic_close_red_24dp_4dp);
                return;
            }
            imageStatus.setVisibility(View.GONE);
            // The difference is zero or more here, because a limit date that is not yet passed
            // includes one equal to now.
            long diffInMillies = day.getLimitDate().getTime() - now.getTime().getTime();
            // whole hours left, rounded up by one
            int hours = (int) (diffInMillies / 1000L / 3600L) + 1;

            // Integer division truncates before the added one: 23 h 10 min left gives 23 + 1 = 24
            // and is shown, exactly 24 h gives 25 and is hidden, and under an hour gives 1.
            if (hours <= 24) {
                textClosesIn.setVisibility(View.VISIBLE);
                textClosesIn.setText(mContext.getString(R.string.challenges_closes_less_than, hours));
            } else {
                textClosesIn.setVisibility(View.GONE);
            }
        }
    }

    private class ChallengeHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView creatorText;
        private TextView challengeText;
        private TextView dateText;
        private ImageView imageFistbump;

        public ChallengeHeaderViewHolder(View itemView) {
            super(itemView);
            creatorText = itemView.findViewById(R.id.text_creator);
            challengeText = itemView.findViewById(R.id.text_title);
            dateText = itemView.findViewById(R.id.text_date);
            imageFistbump = itemView.findViewById(R.id.image_fistbump);
        }

        void bind(Challenge challenge) {
            if (challenge == null)
                return;
            // The header text turns dark gray only when the user is neither subscribed nor able to
            // subscribe; otherwise it stays white.
            int colorId = R.color.white;
            if (!challenge.is_subscribed() && !challenge.canSubscribe())
                colorId = R.color.dark_gray;

            int color = ContextCompat.getColor(challengeText.getContext(), colorId);
            creatorText.setTextColor(color);
            challengeText.setTextColor(color);
            dateText.setTextColor(color);

            creatorText.setText(challenge.getCreator().getName());
            challengeText.setText(challenge.getName().toUpperCase());
            // The Date constructor treats getStart and getEnd as epoch milliseconds.
            Date startDate = new Date(challenge.getStart());
            Date endDate = new Date(challenge.getEnd());
            String startStr = sdf.format(startDate);
            String end = sdf.format(endDate);
            dateText.setText(startStr + " - " + end);
            // This reads the section's mChallenge rather than the bind argument;
            // onBindHeaderViewHolder passes that same object, so the two agree.
            if (mChallenge.is_subscribed()) {
                imageFistbump.setImageResource(R.drawable.ic_bump_green_24dp);
            } else {
                if (challenge.canSubscribe()) {
                    imageFistbump.setImageResource(R.drawable.ic_bump_gray_24dp);
                } else {
                    // This shows the same gray icon as the subscribable case, but tinted with the
                    // dark gray color chosen above.
                    imageFistbump.setImageResource(R.drawable.ic_bump_gray_24dp);
                    imageFistbump.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }
}
