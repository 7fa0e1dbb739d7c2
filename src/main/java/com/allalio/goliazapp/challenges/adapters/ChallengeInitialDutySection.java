/*
 * Renders one titled group of a challenge day's initial duties inside a sectioned RecyclerView
 * adapter: a header row with the section title, then one row per duty. Each duty row shows the
 * exercise name, or for run exercises the value plus the base name, and the value done, formatted
 * as a rep count or a time. Taps on the name and on the value are forwarded separately to the
 * listener with the section title, the duty's index within the section and the duty itself, so one
 * listener can serve several sections.
 */
package com.allalio.goliazapp.challenges.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.challenges.viewholders.SimpleHeaderViewHolder;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

@Deprecated
public class ChallengeInitialDutySection extends Section {

    private String mSectionTitle;
    /**
     * Held by reference; getContentItemsTotal reads its size, so it must not be null, and the
     * positions passed to onBindItemViewHolder index into it.
     */
    private ArrayList<ChallengeDay.InitialDuty> mDuties;
    private IChallengeInitialDutySection mListener;


    public interface IChallengeInitialDutySection {
        void onDutyValueClick(String sectionTitle, int dutyPosition, ChallengeDay.InitialDuty duty);
        void onDutyNameClick(String sectionTitle, int dutyPosition, ChallengeDay.InitialDuty duty);
    }

    /**
     * The two layout ids decide which views getHeaderViewHolder and getItemViewHolder receive, so
     * those layouts must contain the ids the holders look up.
     */
    public ChallengeInitialDutySection(String mSectionTitle, ArrayList<ChallengeDay.InitialDuty> duties, IChallengeInitialDutySection listener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_challenge_duty)
                .headerResourceId(R.layout.item_act_header)
                .build());
        this.mSectionTitle = mSectionTitle;
        this.mDuties = duties;
        this.mListener = listener;

    }


    @Override
    public int getContentItemsTotal() {
        return mDuties.size();
    }


    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SimpleHeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ChallengeDutyViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        SimpleHeaderViewHolder headerHolder = (SimpleHeaderViewHolder) holder;
        headerHolder.bind(mSectionTitle);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChallengeDutyViewHolder itemHolder = (ChallengeDutyViewHolder) holder;
        // The position here counts from 0 within this section's items, after the header, and is
        // also what the click callbacks report.
        itemHolder.bind(mDuties.get(position), position);
    }

    class ChallengeDutyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The last bound duty and its index, stored here so the click listeners read them at tap
         * time and a recycled holder reports the duty it currently shows.
         */
        private ChallengeDay.InitialDuty duty;
        private int position;
        private TextView textDutyName;
        private TextView textDutyValue;

        public ChallengeDutyViewHolder(View view) {
            super(view);
            textDutyName = view.findViewById(R.id.text_duty_name);
            textDutyValue = view.findViewById(R.id.text_duty_value);

        }

        /**
         * Each listener is created once per holder and reads duty and position when clicked
         * instead of capturing them at bind time.
         */
        View.OnClickListener valueClickListener = view -> {
            if (mListener != null)
                mListener.onDutyValueClick(mSectionTitle, position, duty);
        };

        View.OnClickListener nameClickListener = view -> {
            if (mListener != null)
                mListener.onDutyNameClick(mSectionTitle, position, duty);
        };

        void bind(ChallengeDay.InitialDuty duty, int position) {
            this.duty = duty;
            this.position = position;
            String text = duty.getExercise().getName();
            // Run exercises show the duty's value followed by "M" and the base name, so a value of
            // 400 gives "400M " plus the base name; every other category shows the exercise name.
            if (duty.getExo_category()==Exercise.CATEGORY_RUN) {
                text = duty.getValue() + "M" + " " + duty.getExercise().getBaseName();
            }

            textDutyName.setText(text);
            if (duty.getExercise().getTypeExo() == Exercise.TYPE_EXO_REPS) {
                // A negative done value shows "-"; zero or more is printed as is for rep
                // exercises, so 12 gives "12", and for all other types goes through
                // DateTimeUtils.getTimeFormatted.
                textDutyValue.setText(duty.getDone_value() >= 0 ? duty.getDone_value() + "" : "-");
            } else {
                textDutyValue.setText(duty.getDone_value() >= 0 ? DateTimeUtils.getTimeFormatted(duty.getDone_value()) : "-");
            }
            // The same listener instances are set again on every bind, which keeps both views
            // clickable whatever happened to the recycled view.
            textDutyValue.setOnClickListener(valueClickListener);
            textDutyName.setOnClickListener(nameClickListener);

        }
    }
}
