/*
 * Shows the exercise records of one history post in a list and opens the related feed post when a
 * record is tapped. onCreate needs a non-negative page extra and a post from the intent or from
 * saved state; otherwise it shows an error toast and finishes. The post is saved under the key
 * "post" so recreation restores it. The history manager listener is attached from onStart to
 * onStop. The feed manager listener is attached on a record tap and detached when the post screen
 * returns or this activity is destroyed.
 */
package com.allalio.goliazapp.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActAdapter;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.feed.FeedPostActivity;
import com.allalio.goliazapp.feed.data.FeedManager;

import java.util.ArrayList;

public class HistoryDetailsActivity extends BaseActivity implements BaseAdapter.IOnItemClick<HistoryExoData>, DataManager.IDataListener {

    static final String EXTRA_PAGE = "EXTRA_PAGE";
    static final String EXTRA_POST = "EXTRA_POST";
    static final String EXTRA_ID = "EXTRA_ID";

    /**
     * Request code that onActivityResult uses to recognise the return from the feed post screen.
     */
    private static final int RC_POST = 1;

    private HistoryPost mPost;

    private RecyclerView mRv;
    private ActAdapter<HistoryExoData> mAdapter;
    /**
     * Replaced in onCreate by the post's own record list, which the adapter then shows.
     */
    private ArrayList<HistoryExoData> exoRecords = new ArrayList<>();
    private HistoryManager mManager;

    public static Intent getStartingIntent(Context c, int page, HistoryPost post) {
        Intent i = new Intent(c, HistoryDetailsActivity.class);
        i.putExtra(EXTRA_PAGE, page);
        i.putExtra(EXTRA_POST, post);
        return i;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_feed_details;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops feed updates once the post screen returns, whatever its result code. Any removal
        // reported while that screen was open has already reached onDataChanged.
        if (requestCode == RC_POST) {
            DataManager.getManager(FeedManager.class).detach(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the default when the extra is absent, so a missing page and a negative one both
        // end the activity.
        int page = getIntent().getIntExtra(EXTRA_PAGE, -1);
        if (page < 0) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mManager = DataManager.getManager(HistoryManager.class);

        // A fresh start reads the post from the intent; a recreation uses the copy stored by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            mPost = getIntent().getParcelableExtra(EXTRA_POST);
        } else {
            mPost = savedInstanceState.getParcelable("post");
        }

        if (mPost == null) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Taken before setupRecycler so the adapter is built on the post's records.
        exoRecords = mPost.getExoRecords();
        setupUi();
        setupRecycler();
    }

    private void setupRecycler() {
        mRv = findViewById(R.id.exo_records_rv);
        mAdapter = new ActAdapter<>(this, exoRecords, R.layout.item_act_history, false, true, true, true, false, false);
        mAdapter.setOnItemClickListener(this);

        mRv.setHasFixedSize(true);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    private void setupUi() {
        setHomeAsUpEnabled(true);

        if (mPost == null) {
            return;
        }

        // The post title takes precedence over the workout name; with neither, the toolbar keeps
        // its default title.
        if (mPost.hasTitle()) {
            setToolbarTitle(mPost.title.toUpperCase());
        } else if (mPost.hasWodName()) {
            setToolbarTitle(mPost.wod_name.toUpperCase());
        }
    }

    @Override
    protected void onDestroy() {
        DataManager.getManager(FeedManager.class).detach(this);

        super.onDestroy();
    }

    @Override
    public void onItemClick(View v, HistoryExoData item, int position) {
        // Attached before launching, so a removal of this post reported by the feed manager while
        // the post screen is open finishes this activity too.
        DataManager.getManager(FeedManager.class).attach(this);

        launchFeedPostActivity(item.post_id);
    }

    private void launchFeedPostActivity(long id) {
        // Ids of zero or below open nothing.
        if (id <= 0)
            return; //todo make a snackbar here please

        Intent i = FeedPostActivity.getStartIntent(this, id, false);
        startActivityForResult(i, RC_POST);
    }

    @Override
    public void onDataChanged(int what, Object o) {
        // Events arrive from both the feed manager and the history manager, since either may have
        // this activity attached.
        if (what == RT.FEED_POST_REMOVE || what == RT.HISTORY_GET_ALL) {
            // Close unless the change reports nothing or an explicit false
            if (o == null || (o instanceof Boolean && !((Boolean) o))) {
                return;
            }
            finish();
        }
    }

    private void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartLoading(int what) {

    }

    @Override
    public void onFinishLoading(int what, Object o) {

    }

    /**
     * Both overloads store the post under the same key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("post", mPost);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putParcelable("post", mPost);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with detach in onStop, so history events reach this screen only while it is
        // started.
        mManager.attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mManager.detach(this);
    }
}
