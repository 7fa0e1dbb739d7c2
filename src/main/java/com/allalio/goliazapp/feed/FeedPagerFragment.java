/*
 * Hosts the feed pages in a pager. newInstance creates one FeedFragment.Initializer for each of
 * the Feed.tabsSize() pages, each with null data and title, and hands them to
 * PagerFragment.newInstance together with the feed background. The pager empties the RecyclerView
 * pool its pages share when its view is destroyed, and onStart sets the navigation title.
 */
package com.allalio.goliazapp.feed;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.feed.models.Feed;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;
import com.allalio.goliazapp.main.view.PagerFragment;

import java.util.ArrayList;

public class FeedPagerFragment extends PagerFragment
        implements DataManager.IDataListener {

    IFragmentListener listener;

    public static PagerFragment newInstance() {
        final ArrayList<PageInitializer> initializers = new ArrayList<PageInitializer>(
                Feed.tabsSize());
        for (int i = 0; i < Feed.tabsSize(); i++) {
            // The title is left null because Initializer.getTitle derives it from the page number.
            initializers.add(new FeedFragment.Initializer(null, null));
        }
        return PagerFragment.newInstance(new FeedPagerFragment(), initializers, 0, 0,
                                          R.drawable.bg_feed_1920_1200, true, true, true, true, -1);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        listener = (IFragmentListener) context;
        if (listener == null) {
            try {
                throw new Exception("IFragmentListener must be implemented on activity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so the pooled view holders of all feed pages are
        // released together with the pager's view.
        FeedFragment.clearRvPool();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateNavigationTitle("Feed", getString(R.string.drawer_item_feed), 0);
    }
}
