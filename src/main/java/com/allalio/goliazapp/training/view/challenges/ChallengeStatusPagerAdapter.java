/*
 * Pages through a list of challenge statuses, with one ChallengeStatusFragment per entry. Each
 * fragment it creates reports taps back to this adapter, which relays the challenge id to the
 * listener given at construction, so a click goes from fragment to adapter to outer listener.
 * notifyData swaps the whole list and forces every page to be rebuilt.
 */
package com.allalio.goliazapp.training.view.challenges;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalio.goliazapp.training.models.ChallengeStatus;
import com.allalio.goliazapp.training.view.challenges.view.ChallengeStatusAdapterView;

import java.util.ArrayList;

public class ChallengeStatusPagerAdapter extends FragmentStatePagerAdapter implements ChallengeStatusAdapterView, ChallengeStatusFragment.IOnChallengeStatusListener {

    private ArrayList<ChallengeStatus> challenges;
    private IChallengeStatusListener listener;

    public ChallengeStatusPagerAdapter(FragmentManager fragmentManager, ArrayList<ChallengeStatus> challenges, IChallengeStatusListener listener) {
        // Only the visible fragment reaches the resumed state; off-screen ones stop at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.challenges = challenges;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return challenges.size();
    }

    @Override
    public Fragment getItem(int position) {
        ChallengeStatusFragment frag = ChallengeStatusFragment.newInstance(challenges.get(position));
        frag.setListener(this);
        return frag;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
        // fragments, so pages show the new list instead of their old arguments.
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes half the pager width, so two challenges appear side by side.
        return 0.5f;
    }

    public void notifyData(ArrayList<ChallengeStatus> challenges) {
        this.challenges = challenges;
        notifyDataSetChanged();
    }

    @Override
    public void onChallengeStatusItemClick(long challengeId) {
        if(listener != null) {
            listener.onChallengeStatusItemClick(challengeId);
        }
    }

    public interface IChallengeStatusListener {
        void onChallengeStatusItemClick(long challengeId);
    }
}
