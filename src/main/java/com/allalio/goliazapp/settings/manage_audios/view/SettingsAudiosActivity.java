/*
 * Screen listing saved audios with pull-to-refresh, per-row delete and a delete-all button, acting
 * as the view its presenter drives. onCreate builds the presenter with a MediaCache and calls
 * initialize, which calls back into initUi and initViews here before the manager loads. onStart
 * and onDestroy forward to the presenter so it listens for data only while the activity lives.
 * User actions go straight to the presenter, which answers through loadAudios, loadEmptyView or
 * updateLoadingStatus.
 */
package com.allalio.goliazapp.settings.manage_audios.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.settings.manage_audios.presentation.SettingsAudioPresenter;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

import java.util.ArrayList;

public class SettingsAudiosActivity extends BaseActivity implements SettingsAudiosView,
        SwipeRefreshLayout.OnRefreshListener, MediaAudioAdapter.ItemClickListener {

    @BindView(R.id.videos_recycler_view)
    RecyclerView mRv;

    @BindView(R.id.deleteBtn)
    BlackAndWhiteButton deleteBtn;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.empty_text_view)
    FontTextView emptyTv;

    SettingsAudioPresenter mPresenter;
    MediaAudioAdapter mAdapter;

    @Override
    protected int getLayoutResource(){
        return R.layout.activity_settings_media;
    }

    @Override
    public void initUi(){
        // Binding happens here, when the presenter calls initUi, and initViews afterwards depends
        // on mRv being bound.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.manage_audios));
        this.mRefreshLayout.setOnRefreshListener(this);
        this.deleteBtn.setTitle(getString(R.string.delete_all).toUpperCase());
        // The lambda reads mPresenter at click time, after onCreate has assigned it.
        this.deleteBtn.setClickListener(id -> mPresenter.deleteAllAudios());
    }

    @Override public void initViews(){
        // This activity serves as both the inflation context and the delete listener.
        this.mAdapter = new MediaAudioAdapter(this);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void loadAudios(ArrayList<Media> medias){
        this.emptyTv.setVisibility(View.GONE);
        this.deleteBtn.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.VISIBLE);
        mAdapter.loadAudios(medias);
    }

    @Override
    public void loadEmptyView(){
        // INVISIBLE keeps the list's layout space, unlike the GONE used for the other views.
        this.mRv.setVisibility(View.INVISIBLE);
        this.emptyTv.setVisibility(View.VISIBLE);
        this.deleteBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.mPresenter = new SettingsAudioPresenter(this, new MediaCache(this));
        mPresenter.initialize();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        this.mPresenter.onDestroy();
        // Clears the adapter's static listener so it no longer refers to this activity.
        this.mAdapter.removeListener();
    }

    @Override
    protected void onStart(){
        super.onStart();
        this.mPresenter.onStart();
    }

    @Override
    public void onRefresh(){
        this.mPresenter.requestAudios();
    }

    @Override
    public void updateLoadingStatus(boolean status){
        this.mRefreshLayout.setRefreshing(status);
    }

    @Override
    public void onDeleteClick(int position){
        this.mPresenter.deleteAudio(position);
    }
}
