/*
 * Hosts the manage-audios screen and implements the view that the presenter drives. onCreate
 * builds the presenter with a MediaCache and calls initialize. That calls back into initUi, which
 * binds views and hooks up pull-to-refresh and delete-all, and then into initViews, which creates
 * the adapter, before the manager loads. Pull-to-refresh asks the presenter for a new request. Row
 * delete clicks arrive through onDeleteClick with the row's position.
 */
package com.allalio.goliazapp.profile.settings.manage_audios.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.profile.settings.manage_audios.presentation.SettingsAudioPresenter;
import com.allalio.goliazapp.profile.settings.model.Media;
import com.allalio.goliazapp.profile.settings.model.MediaCache;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class SettingsAudiosActivity extends BaseActivity implements SettingsAudiosView, SwipeRefreshLayout.OnRefreshListener, MediaAudioAdapter.ItemClickListener {
    SettingsAudioPresenter mPresenter;
    MediaAudioAdapter mAdapter;
    @BindView(R.id.videos_recycler_view)
    RecyclerView mRv;
    @BindView(R.id.text_start)
    FontTextView mDeleteAllBtn;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_text_view)
    FontTextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Clears the adapter's static click listener so it no longer refers to this destroyed
        // Activity.
        mAdapter.removeListener();
    }

    @Override
    public void initUi() {
        // Must run before the bound fields are used; mRefreshLayout and mDeleteAllBtn are null
        // until then.
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.manage_audios));

        mRefreshLayout.setOnRefreshListener(this);
        mDeleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.deleteAllAudios();
            }
        });
    }

    @Override
    public void initViews() {
        mAdapter = new MediaAudioAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    /**
     * Hides the list and the delete-all button and shows the empty text; loadAudios reverses all
     * three.
     */
    public void loadEmptyView() {
        mRv.setVisibility(View.INVISIBLE);
        emptyTv.setVisibility(View.VISIBLE);
        mDeleteAllBtn.setVisibility(View.GONE);
    }

    @Override
    public void updateLoadingStatus(boolean isLoading) {
        // Called by the presenter when any load starts and finishes, so the spinner covers both
        // the first load and pull-to-refresh.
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
        mPresenter.requestAudios();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_settings_media;
    }

    @Override
    public void onDeleteClick(int position) {
        mPresenter.deleteAudio(position);
    }

}
