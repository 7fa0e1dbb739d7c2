/*
 * Shows the video list and delegates every decision to SettingsVideosPresenter, which calls back
 * through the SettingsVideosView methods. onCreate builds the presenter, and its initialize runs
 * initUi to bind views and listeners, then initViews to create the adapter. onStart and onDestroy
 * pass lifecycle events to the presenter so it attaches to and releases its managers. Downloads
 * are limited to one at a time through the adapter's loading position. Progress events reach the
 * single loading row through updateVideoProgress.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_videos.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.profile.activities.settings.manage_videos.presentation.SettingsVideosPresenter;
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.allalio.goliazapp.utils.AllalioDialogs;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.views.FontTextView;

import java.util.ArrayList;

/**
 * Screen listing media videos with pull-to-refresh and delete-all. It forwards clicks to the
 * presenter and gets updates through SettingsVideosView.
 */
public class SettingsVideosActivity extends BaseActivity implements SettingsVideosView,
        SwipeRefreshLayout.OnRefreshListener, MediaVideoAdapter.ItemClickListener {

    @BindView(R.id.videos_recycler_view)
    RecyclerView mRv;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.text_start) // used as the delete button
    FontTextView mDeleteBtn;

    /**
     * Null until initViews runs, so view callbacks must not arrive before initialize.
     */
    MediaVideoAdapter mAdapter;
    private SettingsVideosPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter keeps this activity as its view for all later callbacks.
        mPresenter = new SettingsVideosPresenter(this);
        // initialize calls back into initUi and initViews, so views and the adapter exist before
        // onStart attaches the listeners.
        mPresenter.initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();

        mPresenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.onDestroy();
        // Clears the static click listener so rows no longer reach this destroyed activity.
        mAdapter.removeListener();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_media;
    }

    @Override
    public void initUi() {
        // Fills the @BindView fields, which stay null until this runs.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.manage_videos));
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // A swipe calls onRefresh, and the spinner stops when the presenter calls
        // updateLoadingState(false) after loading.
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void showDeleteDialog() {
        // Only the positive button has a listener, so cancel just closes the dialog.
        new AllalioDialogs.Builder(this)
                .title(R.string.attention)
                .message(R.string.media_sure_to_delete_all_videos)
                .positiveText(R.string.yes)
                .positiveClickListener((dialog, which) -> mPresenter.deleteAllVideos())
                .neutralText(R.string.cancel).build().show();
    }

    @Override
    public void initViews() {
        // The adapter casts this activity to ItemClickListener, which works because the activity
        // implements it.
        mAdapter = new MediaVideoAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // setProgress casts the layout manager to LinearLayoutManager, so this type must stay.
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void loadVideos(ArrayList<Media> media) {
        // An empty list hides the delete button and clears the adapter's earlier rows.
        if (media.size() > 0) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
        mAdapter.loadVideos(media);
    }

    @Override
    public void updateLoadingPosition(int position, Media media) {
        // One download at a time. A tap during a download is dropped.
        if (!mAdapter.isLoading()) {
            // The position is stored before the download starts, so progress events know which
            // row's donut to update.
            mAdapter.updateLoadingPosition(position);
            mPresenter.loadVideo(media);
        }
    }

    @Override
    public void updateLoadingState(boolean loading) {
        // The same spinner serves list loading and delete-all.
        mRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void updateVideoProgress(int percentage) {
        // mRv is passed so the adapter can find the visible holder for the loading row.
        mAdapter.setProgress(percentage, mRv);
    }

    @Override
    public void startVideoLoading() {
        mAdapter.startLoading();
    }

    @Override
    public void stopVideoLoading() {
        // Resets the loading position to -1, which allows new downloads and deletions again.
        mAdapter.stopLoading();
    }

    @Override
    public void navigateToVideoActivity(Media media) {
        // The long id is narrowed to int for the intent.
        startActivity(VideoActivity.getStartingIntent(
                this, ((int) media.getId()), media.getResource()));
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }

    @Override
    public void OnThumbnailClick(int position) {
        // Unlike the action button, thumbnails stay clickable during a download.
        mPresenter.loadOrDownloadVideo(position);
    }

    @Override
    public void OnMediaActionClick(int position) {
        // This check also blocks deletions while a download runs, not only new downloads.
        if (!mAdapter.isLoading()) {
            mPresenter.downloadOrDeleteVideo(position);
        }
    }
}
