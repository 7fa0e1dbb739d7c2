/*
 * Shows audio exercise items in a premium-style list and hands data loading, item clicks and
 * refreshes to an AudioExoListPresenter. The presenter is built in onCreate with an AudiosRouter,
 * and it sends results back through the AudioExoListView callbacks, which forward to the base
 * list's updateData and setRefresh. onCreate must run before onViewCreated and onDestroy, because
 * both use the presenter field and it would still be null before then.
 */
package com.allalio.goliazapp.activities.audios.audioexolist.view;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioexolist.presentation.AudioExoListPresenter;
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;

import java.util.LinkedList;

public class AudioExoListFragment extends BasePremiumList implements AudioExoListView, SwipeRefreshLayout.OnRefreshListener {

    AudioExoListPresenter presenter;

    @Override
    public LinkedList<BaseItem> getAllItems() {
        return presenter.getBaseItemBodyweightAudios();
    }

    @Override
    public void handleItemClick(BaseItem baseItem) {
        // The item id is cast to int before it reaches the presenter, so the presenter only ever
        // sees int ids.
        presenter.getNextActivity((int) baseItem.getId());
    }

    @Override
    public void loadAudioExosList(LinkedList<BaseItem> baseItems) {
        updateData(baseItems);
    }

    @Override
    public void navigateToSubscriptionsActivity() {
        selectNavigationViewOn(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudiosRouter parser = new AudiosRouter(getContext());
        presenter = new AudioExoListPresenter(this, parser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs first, and the presenter is released after it.
        presenter.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is refreshed on every start, so it is set again when the user returns to this
        // screen.
        updateNavigationTitle("Audios", getString(R.string.audios), 1);
    }

    @Override
    public void onUserRefresh() {
        presenter.onRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialization waits for the view, so the list already exists when the presenter
        // delivers its first items.
        presenter.initialize();
    }

    @Override
    public void updateRefreshLoading(boolean visibility) {
        setRefresh(visibility);
    }
}
