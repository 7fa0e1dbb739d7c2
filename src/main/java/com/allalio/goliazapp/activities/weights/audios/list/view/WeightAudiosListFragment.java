/*
 * Shows the weight audio list as a premium-style list and hands every user action to a
 * WeightAudiosListPresenter, which calls back through WeightAudiosListView to push items and the
 * refresh state. The presenter is built in onCreate, is first asked for data in onViewCreated, and
 * is torn down in onDestroy.
 */
package com.allalio.goliazapp.activities.weights.audios.list.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter;
import com.allalio.goliazapp.activities.weights.audios.list.presentation.WeightAudiosListPresenter;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;

import java.util.LinkedList;

public class WeightAudiosListFragment extends BasePremiumList implements WeightAudiosListView {

    private WeightAudiosListPresenter presenter;

    @Override
    public void updateRefresh(boolean isRefreshing) {

        setRefresh(isRefreshing);

    }

    @Override
    public void showData(LinkedList<BaseItem> values) {
        updateData(values);
    }

    @Override
    public LinkedList<BaseItem> getAllItems() {
        return presenter.getItems();
    }

    @Override
    public void handleItemClick(BaseItem item) {
        // Only the item id reaches the presenter, which opens the audio configuration screen for
        // it.
        presenter.navigateToAudioConfigActivity(item.getId());
    }

    @Override
    public void onUserRefresh() {
        presenter.onRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AudiosRouter audiosRouter = new AudiosRouter(getContext());

        presenter = new WeightAudiosListPresenter(this, audiosRouter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each fragment instance builds its own presenter in onCreate, so that presenter's
        // teardown belongs here.
        presenter.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        String title = "Weight Audios";
        String titleMobile = getString(R.string.audios);

        // Slot index 1 matches the one the weight exercise list uses.
        updateNavigationTitle(title, titleMobile, 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialization waits until the view exists, so the presenter's first showData or
        // updateRefresh call has a list to update.
        presenter.initialize();
    }
}
