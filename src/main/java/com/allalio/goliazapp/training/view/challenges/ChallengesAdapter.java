/*
 * RecyclerView adapter that fills item_challenges_training rows through ChallengeStatusViewHolder,
 * one row per challenge in its list. It starts empty. updateDataSet keeps the caller's list
 * reference rather than a copy and rebinds every row.
 */
package com.allalio.goliazapp.training.view.challenges;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.training.models.ChallengeStatus;

import java.util.ArrayList;

@Deprecated
public class ChallengesAdapter extends RecyclerView.Adapter<ChallengeStatusViewHolder> {

    ArrayList<ChallengeStatus> challenges = new ArrayList<>();

    public ChallengesAdapter() { }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    @Override
    public void onBindViewHolder(ChallengeStatusViewHolder holder, int position) {
        ChallengeStatus challenge = challenges.get(position);
        holder.bind(challenge);
    }

    @Override
    public ChallengeStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenges_training, parent, false);
        // The parent's context is handed to the holder for string and image URL lookups.
        return new ChallengeStatusViewHolder(parent.getContext(), view);
    }

    public void updateDataSet(ArrayList<ChallengeStatus> challenges) {
        this.challenges = challenges;
        notifyDataSetChanged();
    }
}
