/*
 * Shows the manage-videos screen: a swipe-to-refresh list of media videos and a button that
 * deletes all downloaded videos after the user confirms. It serves as the view for
 * SettingsVideosPresenter and as the adapter's click listener. User actions go to the presenter,
 * and the activity draws the state the presenter sends back. onCreate creates the presenter, whose
 * initialize calls initUi and initViews, so views are bound there rather than directly in
 * onCreate.
 */
package com.allalio.goliazapp.profile.settings.manage_videos.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.profile.settings.manage_videos.presentation.SettingsVideosPresenter;
import com.allalio.goliazapp.profile.settings.model.Media;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.video.VideoActivity;

import java.util.ArrayList;

public class SettingsVideosActivity extends BaseActivity implements SettingsVideosView, SwipeRefreshLayout.OnRefreshListener, MediaVideoAdapter.ItemClickListener {

    @BindView(R.id.videos_recycler_view)
    RecyclerView mRv;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.text_start)
    FontTextView mDeleteBtn;

    /**
     * Created in initViews and used in onDestroy to clear the shared click listener.
     */
    MediaVideoAdapter mAdapter;

    private SettingsVideosPresenter mPresenter;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new SettingsVideosPresenter(this);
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
        // Clearing the static listener stops row clicks from reaching this destroyed activity.
        mAdapter.removeListener();
    }

    @Override
    public void initUi() {
        // Runs from the presenter's initialize, so the bound fields exist before their listeners
        // are set below.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.manage_videos));

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        mRefreshLayout.setOnRefreshListener(this);
    }

    private void showDeleteDialog() {
        new AllalioDialogs.Builder(this)
                .title(R.string.attention)
                .message(R.string.media_sure_to_delete_all_videos)
                .positiveText(R.string.yes)
                .positiveClickListener((dialog, which) -> mPresenter.deleteAllVideos())
                .neutralText(R.string.cancel)
                .build()
                .show();
    }

    @Override
    public void initViews() {
        mAdapter = new MediaVideoAdapter(this);
        LinearLayoutManager MyLayoutManager =
                new LinearLayoutManager(this);
        mRv.setLayoutManager(MyLayoutManager);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void loadVideos(ArrayList<Media> videos) {
        // An empty list hides the delete button and clears the adapter's previous rows.
        if (videos.size() > 0) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
        mAdapter.loadVideos(videos);
    }

    @Override
    public void updateLoadingPosition(int position, Media media) {
        // Only one download runs at a time: a request made while a row is loading is dropped, not
        // queued.
        if (!mAdapter.isLoading()) {
            mAdapter.updateLoadingPosition(position);
            mPresenter.loadVideo(media);
        }
    }

    @Override
    public void updateLoadingState(boolean loading) {
        // The one refresh indicator shows list loads, the start of a download and bulk deletion.
        mRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void updateVideoProgress(int progress) {
        mAdapter.setProgress(progress, mRv);
    }

    @Override
    public void startVideoLoading() {
        mAdapter.startLoading();
    }

    @Override
    public void stopVideoLoading() {
        mAdapter.stopLoading();
    }

    @Override
    public void navigateToVideoActivity(Media media) {
        // The id is narrowed to int, the same way the presenter does for VideoManager.
        startActivity(VideoActivity.getStartingIntent(this, (int) media.getId(), media.resource));
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }

    @Override
    public void OnThumbnailClick(int position) {
        // Thumbnail clicks are not blocked during a download; they only open videos that are
        // already downloaded.
        mPresenter.loadOrDownloadVideo(position);
    }

    @Override
    public void OnMediaActionClick(int position) {
        // Action clicks on every row are ignored while a download runs, so no other download or
        // delete starts until stopVideoLoading clears the loading row.
        if (!mAdapter.isLoading()) {
            mPresenter.downloadOrDeleteVideo(position);
        }
    }

}
