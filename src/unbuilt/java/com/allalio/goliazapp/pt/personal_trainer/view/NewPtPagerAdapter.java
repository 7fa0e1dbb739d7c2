/*
 * Supplies the five trainer pages and limits how many are reachable. count is the index of the
 * first incomplete page plus one, so the user can swipe only as far as the next unfinished step.
 * Per-page completion flags live in a list filled by initCompletedPages.
 */
package com.allalio.goliazapp.pt.personal_trainer.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.interfaces.IPersonalTrainer;

import java.util.ArrayList;
import java.util.List;

public class NewPtPagerAdapter extends FragmentStatePagerAdapter {

    private static final int COUNT_MAX = 5;

    private List<Boolean> completed;
    /**
     * Starts at -1; getCount treats 0, negatives and values of 5 or more as all five pages.
     */
    private int count;

    IPersonalTrainer listener;

    /**
     * Fragment whose completion last changed; while it is set, getItemPosition keeps the pages in
     * place.
     */
    private Fragment completedFrag = null;

    public NewPtPagerAdapter(IPersonalTrainer listener, FragmentManager fm) {
        super(fm);
        this.count = -1;
        this.completed = new ArrayList<>(COUNT_MAX);
        this.listener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning UNCHANGED keeps the existing fragments during the refresh after a completion.
        // Once that fragment is queried the field clears, and later refreshes rebuild every page
        // through NONE.
        if (completedFrag != null) {
            if (completedFrag == object) {
                completedFrag = null;
            }
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Fragment getItem(int position) {
       return null;
    }

    @Override
    public int getCount() {
        return (count <= 0 || count >= COUNT_MAX) ? COUNT_MAX : count;
    }

    public void initCompletedPages(Record record) {
        for (int i = 0; i < COUNT_MAX; i++) {
            NewPtPageFragment fragment = (NewPtPageFragment) getItem(i);
            completed.add(fragment.isCompleted(record));
        }
        count = 0;
        // Counts up to and including the first false: flags T,T,F,F,F give count 3.
        for (Boolean c : completed) {
            count++;
            if (!c) {
                break;
            }
        }
        super.notifyDataSetChanged();
    }

    public boolean setCompleted(int position, boolean isCompleted) {
        completedFrag = (Fragment) instantiateItem(null, position);
        completed.set(position, isCompleted);
        if (isCompleted) {
            // On completion, skips past pages that are already completed: with flags T,T,T,F,F and
            // position 1, the loop stops at 3, so count becomes 4.
            while (++position < COUNT_MAX && completed.get(position) != null && completed.get(position)) {
            }
        }
        // Returns true only when the reachable count changed and a refresh was sent.
        if (count != position + 1) {
            count = position + 1;
            super.notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
