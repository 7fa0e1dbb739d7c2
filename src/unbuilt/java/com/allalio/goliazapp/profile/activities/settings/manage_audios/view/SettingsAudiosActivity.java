/*
 * Screen that lists stored audios, with pull-to-refresh, per-row delete and a delete-all button.
 * It implements SettingsAudiosView for the presenter and forwards start and destroy to it.
 * onCreate builds the presenter with a MediaCache and calls initialize, which calls initUi (binds
 * views and sets listeners), then initViews (creates the adapter), then starts loading. Refresh,
 * row and delete-all events are passed to the presenter, which calls back with list, empty or
 * loading updates.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.profile.activities.settings.manage_audios.presentation.SettingsAudioPresenter;
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.allalio.goliazapp.profile.activities.settings.model.MediaCache;
import com.allalio.goliazapp.views.FontTextView;

import java.util.ArrayList;

public class SettingsAudiosActivity extends BaseActivity implements SettingsAudiosView,
        SwipeRefreshLayout.OnRefreshListener, MediaAudioAdapter.ItemClickListener {

    SettingsAudioPresenter mPresenter;
    MediaAudioAdapter mAdapter;
    /**
     * These fields are filled by ButterKnife.bind in initUi and are null before that.
     */
    @BindView(R.id.videos_recycler_view) RecyclerView mRv;
    @BindView(R.id.text_start) FontTextView mDeleteAllBtn;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_text_view) FontTextView emptyTv;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onStart, which calls into it.
        mPresenter = new SettingsAudioPresenter(this, new MediaCache(this));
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
        // Clears the static listener so it no longer refers to this destroyed activity.
        mAdapter.removeListener();
    }

    @Override
    public void initUi() {
        // Must run before the listeners are set, because the bound fields are null until then.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.manage_audios));
        mRefreshLayout.setOnRefreshListener(this);
        mDeleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteAllAudios();
            }
        });
    }

    @Override
    public void initViews() {
        // The adapter takes this activity as its ItemClickListener.
        mAdapter = new MediaAudioAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void loadEmptyView() {
        // INVISIBLE keeps the list's layout space, while delete-all is removed entirely.
        mRv.setVisibility(View.INVISIBLE);
        emptyTv.setVisibility(View.VISIBLE);
        mDeleteAllBtn.setVisibility(View.GONE);
    }

    @Override
    public void updateLoadingStatus(boolean isLoading) {
        // Drives the same spinner for the swipe gesture and for loads started in code.
        mRefreshLayout.setRefreshing(isLoading);
    }

    @Override
    public void loadAudios(ArrayList<Media> audios) {
        emptyTv.setVisibility(View.GONE);
        mDeleteAllBtn.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.VISIBLE);
        mAdapter.loadAudios(audios);
    }

    @Override
    public void onRefresh() {
        // Starts a new request. The spinner stops when the presenter's onFinishLoading calls
        // updateLoadingStatus(false).
        mPresenter.requestAudios();
    }

    @Override
    public void onDeleteClick(int position) {
        // position comes from the adapter's current position for the row.
        mPresenter.deleteAudio(position);
    }
}
