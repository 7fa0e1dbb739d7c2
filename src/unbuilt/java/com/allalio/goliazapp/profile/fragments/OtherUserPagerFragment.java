/*
 * Builds the pager for another user's screen from two parcelable initializers, profile first and
 * posts second, matching the posts page's fixed position of 1, and turns the pager's refresh
 * argument off.
 */
package com.allalio.goliazapp.profile.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import com.allalio.goliazapp.main.view.PagerFragment;

import java.util.ArrayList;

public class OtherUserPagerFragment extends PagerFragment {

    public static OtherUserPagerFragment newInstance(long userId) {
        ArrayList<Parcelable> initializers = new ArrayList<>(2);
        initializers.add(new OtherUserFragment.Initializer(null, null, userId));
        initializers.add(new OtherUserFeedFragment.Initializer(null, null, userId));

        Bundle arg = new Bundle();
        // The pager reads its pages from this list, and each initializer creates its page's
        // fragment for the given user id.
        arg.putParcelableArrayList("ARGUMENT_DATA", initializers);
        arg.putBoolean("ARGUMENT_REFRESH", false);
        OtherUserPagerFragment pagerFragment = new OtherUserPagerFragment();
        pagerFragment.setArguments(arg);

        return pagerFragment;
    }
}
