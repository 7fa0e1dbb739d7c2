/*
 * Pages through workout media, one WorkoutVideoFragment per item, and routes play, pause and
 * refresh requests to the fragment at a position. Fragments are kept in a position map that both
 * getItem and instantiateItem fill, so fragments the base class restores from saved state can be
 * reached too. A play request for a page not yet instantiated is stored in autoPlayPosition and
 * applied when that page is instantiated.
 */
package com.allalio.goliazapp.activities.loops.view;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Pending page to start playing, or -1 when there is none; it is cleared once applied.
     */
    int autoPlayPosition = -1;
    ArrayList<ExoMedia> items;
    HashMap<Integer, WorkoutVideoFragment> fragments;

    public VideoPagerAdapter(FragmentManager fm, ArrayList<ExoMedia> items) {

        // Only the visible page's fragment is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
        fragments = new HashMap<>(items.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {

        if (fragments.get(position) != null) {
            return fragments.get(position);
        }
        WorkoutVideoFragment fragment;
        fragment = WorkoutVideoFragment.newInstance(position, items.get(position));
        fragments.put(position, fragment);

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WorkoutVideoFragment fragment = (WorkoutVideoFragment) super.instantiateItem(container, position);
        if (fragments.get(position) == null) {
            fragments.put(position, fragment);
        }

        if(autoPlayPosition > -1 && autoPlayPosition == position){
            fragment.setAutoPlay(true);
            fragment.playLoop(true);
            autoPlayPosition = -1;
        }

        return fragment;
    }

    /**
     * Lets every cached fragment try to build its player, for example after a loop download
     * finishes.
     */
    public void notifyFragmentsForVideoLoop() {

        if (fragments == null)
            return;
        for(Map.Entry<Integer, WorkoutVideoFragment> f : fragments.entrySet()){
            f.getValue().notifyVideoLoop();
        }

    }


    public void pauseLoopOn(int position) {
        WorkoutVideoFragment fragment = fragments.get(position);
        if(fragment != null){
            fragment.pauseLoop();
        }
    }

    public void playLoopOn(int position) {
        if(position == -1) return;
        autoPlayPosition = position;
       // getItem makes sure a fragment is in the map before playLoop is called on it.
       WorkoutVideoFragment fragment = (WorkoutVideoFragment) getItem(position);
       fragments.get(position).playLoop(true);
    }
}
