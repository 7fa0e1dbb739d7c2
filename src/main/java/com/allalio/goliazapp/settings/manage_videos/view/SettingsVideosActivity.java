/*
 * Hosts the manage-videos screen as the view of SettingsVideosPresenter, forwarding lifecycle,
 * pull-to-refresh and row clicks to it and turning its calls into adapter and widget updates.
 * onCreate builds the presenter, whose initialize calls back initUi and then initViews, so views
 * are bound and the adapter exists before a list arrives. A download begins in
 * updateLoadingPosition, which records the row in the adapter before asking the presenter to load,
 * and drops the request while another row is already loading.
 */
package com.allalio.goliazapp.settings.manage_videos.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.settings.manage_videos.presentation.SettingsVideosPresenter;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;
import com.allalio.goliazapp.video.VideoActivity;

import java.util.ArrayList;

public class SettingsVideosActivity extends BaseActivity implements SettingsVideosView, SwipeRefreshLayout.OnRefreshListener, MediaVideoAdapter.ItemClickListener {

    @BindView(R.id.videos_recycler_view)
    RecyclerView mRv;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.deleteBtn)
    BlackAndWhiteButton deleteBtn;
    MediaVideoAdapter mAdapter;
    // MVP
    private SettingsVideosPresenter mPresenter;

    /**
     * Sets the upper-cased title and sends clicks to a confirmation dialog instead of deleting at
     * once.
     */
    private void initButton() {
        deleteBtn.setTitle(getString(R.string.delete_all).toUpperCase());
        deleteBtn.setClickListener(new IBlackAndWhiteButton() {
            @Override
            public void onButtonClick(int ID) {
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        // Only the positive button deletes; the neutral button has no listener set here.
        new AllalioDialogs.Builder(this)
                .title(R.string.attention)
                .message(R.string.media_sure_to_delete_all_videos)
                .positiveText(R.string.yes)
                .positiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.deleteAllVideos();
                    }
                })
                .neutralText(R.string.cancel)
                .build().show();
    }


    @Override
    public void OnMediaActionClick(int position) {
        // Action clicks are ignored while any row downloads, so neither a second download nor a
        // delete starts mid-download.
        if(!mAdapter.isLoading()){
            mPresenter.downloadOrDeleteVideo(position);
        }
    }

    @Override
    public void OnThumbnailClick(int position) {
        // Thumbnail taps are not blocked during a download.
        mPresenter.loadOrDownloadVideo(position);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_media;
    }

    @Override
    public void initUi() {
        // Binding must come first, before the button and refresh layout are used; the presenter
        // calls this before initViews.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.manage_videos));
        initButton();
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initViews() {
        // The activity itself is the adapter's click listener.
        mAdapter = new MediaVideoAdapter(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRv.setLayoutManager(llm);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void loadVideos(ArrayList<Media> mediaList) {
        // An empty list hides the delete button and clears the rows the adapter already had.
        if(mediaList.size() > 0){
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        mAdapter.loadVideos(mediaList);
    }

    @Override
    public void navigateToVideoActivity(Media media) {
        // The media id is narrowed to int for the intent.
        startActivity(VideoActivity.getStartingIntent(this, (int)media.getId(), media.resource));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SettingsVideosPresenter(this);
        mPresenter.initialize();
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter from the managers and clears the adapter's static listener so
        // rows stop calling into this activity.
        super.onDestroy();
        mPresenter.onDestroy();
        mAdapter.removeListener();
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the presenter to its managers on each start; the presenter's onDestroy undoes
        // this.
        mPresenter.onStart();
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
    public void updateLoadingPosition(int position, Media media) {
        // A second request while a row is loading is dropped; the position is stored before
        // loadVideo so the download's events map to the right row.
        if(mAdapter.isLoading()) return;
        mAdapter.updateLoadingPosition(position);
        mPresenter.loadVideo(media);
    }

    @Override
    public void updateLoadingState(boolean isLoading) {
        // The pull-to-refresh spinner also serves as the busy indicator for media loads and
        // delete-all.
        mRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void updateVideoProgress(int progress) {
        mAdapter.setProgress(progress, mRv);
    }
}
