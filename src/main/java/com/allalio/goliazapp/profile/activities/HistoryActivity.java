/*
 * Shows one user's history in a MainFragment hosted in the container_fragment slot and opens a
 * feed post when a history item is tapped. getStartIntent puts the user id into the intent, and
 * onCreate reads it back to build the fragment. The activity forwards refresh state to the
 * fragment when that fragment is a PagerFragment.
 */
package com.allalio.goliazapp.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.history.HistoryPost;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;

public class HistoryActivity extends BaseActivity implements
        MainFragment.IMainFragmentListener {

    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    private long mId;
    private MainFragment mFragment;

    /**
     * The id is stored under EXTRA_USER_ID, the same key onCreate reads.
     */
    public static Intent getStartIntent(Context context, long id) {
        final Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra(EXTRA_USER_ID, id);

        return intent;
    }

    private void launchFeedPostActivity(long post_id) {
        final Intent intent = FeedPostActivity.getStartIntent(this, post_id, false);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_history;
    }

    @Override
    public void handleItem(String className, int direction, Object item, Object... args) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.fragment_profile_title_history));

        final Intent intent = getIntent();
        // A missing extra yields -1, which is passed to the fragment helper as is.
        final long id = intent.getLongExtra(EXTRA_USER_ID, -1);

        mId = id;

        /** Fragment Management **/
        if (mFragment == null && getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof MainFragment) {
            mFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        }
        if (mFragment == null) {
            mFragment = FragmentRouterHelper.getHistoryFragmentWithBackground(id);
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, mFragment).commit();
        }
    }

    @Override
    public boolean onItemClick(View view, Object item, int valueToSend) {

        if (item instanceof HistoryPost) {
            final HistoryPost historyPost = (HistoryPost)item;

            // A positive post_id opens that post directly; otherwise, only when type_exo is 3 and
            // pbs is non-empty, the first pbs entry's post opens, so post_id 0, type_exo 3 and pbs
            // [{post_id 42}] opens post 42, and any other item opens nothing.
            if (historyPost.post_id > 0) {
                launchFeedPostActivity(historyPost.post_id);
            }
            else if (historyPost.type_exo == 3) {
                if (historyPost.pbs != null && !historyPost.pbs.isEmpty()) {
                    final long post_id = historyPost.pbs.get(0).post_id;
                    launchFeedPostActivity(post_id);
                }
            }
        }

        // Returns false in every case, including after opening a post.
        return false;
    }

    @Override
    public void onRefresh(int requestId) {

    }

    @Override
    public void setRefresh(boolean state, int requestId) {
        // Refresh state reaches the fragment only when it is a PagerFragment; other MainFragment
        // types ignore it.
        if (mFragment instanceof  PagerFragment) {
            ((PagerFragment)mFragment).setRefresh(state);
        }
    }
}
