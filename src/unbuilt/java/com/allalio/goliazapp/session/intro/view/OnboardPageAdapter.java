/*
 * Turns two parallel string-array resources into onboarding pages, creating one OnboardFragment
 * per index with the title and subtitle at that position. The arrays are read once in the
 * constructor. getCount re-reads the titles array on each call.
 */
package com.allalio.goliazapp.session.intro.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allalio.goliazapp.R;

public class OnboardPageAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private String [] mTitles;
    private String [] mSubtitles;

    public OnboardPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mTitles = context.getResources().getStringArray(R.array.onboard_titles);
        // The subtitles array must have at least as many entries as the titles array. Otherwise
        // getItem throws ArrayIndexOutOfBoundsException for the extra positions.
        mSubtitles = context.getResources().getStringArray(R.array.onboard_subtitles);
    }

    @Override
    public Fragment getItem(int position) {
        return OnboardFragment.newFragment(mTitles[position], mSubtitles[position]);
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array only, so it sets how many pages the pager
        // will request.
        return mContext.getResources().getStringArray(R.array.onboard_titles).length;
    }
}
