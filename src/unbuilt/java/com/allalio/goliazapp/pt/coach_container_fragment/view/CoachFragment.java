/*
 * Hosts one container that shows whichever child fragment a CoachPresenter picks, acting as the
 * presenter's view through loadFragment, showLoading and showNoInternet. The presenter is built in
 * onCreate. It is started by presenter.initialize, either from a swipe refresh or from the first
 * local broadcast with action COACH_LOAD_ACTION. A fragment requested while this host is not added
 * is parked in the pending fields and committed in onCreateView. Visibility changes go through
 * runOnUiThread and are skipped once the binding has been cleared.
 */
package com.allalio.goliazapp.pt.coach_container_fragment.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.helpers.NetworkHelper;
import com.allalio.goliazapp.pt.coach_container_fragment.presentation.CoachPresenter;
import com.allalio.goliazapp.pt.workload.WorkloadFragment;
import com.allalio.goliazapp.shared.utils.SnackBars;

public class CoachFragment extends BaseFragment implements CoachFragmentView, SwipeRefreshLayout.OnRefreshListener {
    //region Variables & Binds -----------------------------------------------------------------------------------------------------------------
    Unbinder unbinder;

    CoachPresenter presenter;

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    /**
     * Holds at most one deferred child fragment and its tag; a second request before the view
     * exists replaces the first.
     */
    Fragment pendingFragment = null;
    String pendingTag = null;
    //endregion ---------------------------------------------------------------------------------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkHelper networkHelper = new NetworkHelper(getContext());
        presenter = new CoachPresenter(this, networkHelper);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                new IntentFilter("COACH_LOAD_ACTION"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where no COACH_LOAD_ACTION broadcast arrived, so the receiver never
        // removed itself.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls fragmentContainer through the generated binding; unbind throws if called twice, so
        // it must pair with the single bind in onCreateView.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coach_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Replays a request that loadFragment stored while not added; the fields are cleared so it
        // is committed only once.
        if (pendingFragment != null && pendingTag != null) {
            loadFragment(pendingFragment, pendingTag);
            pendingFragment = null;
            pendingTag = null;
        }

        return v;
    }

    @Override
    public void loadFragment(Fragment fragment, String tag) {
        if (!isAdded()){
            // Not attached yet: keep it until the view is created
            pendingFragment = fragment;
            pendingTag = tag;
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // WorkloadFragment gets the no_animation resource for both enter and exit; other fragments
        // use the transaction's default.
        if (fragment instanceof WorkloadFragment)
            ft.setCustomAnimations(R.anim.no_animation, R.anim.no_animation);

        ft.replace(R.id.fragment_container, fragment, tag);
        // Commits even after state was saved instead of throwing IllegalStateException, accepting
        // that the swap may be lost on state restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showNoInternet() {
        if (getActivity() == null) return;

        // The null check skips the update when the posted runnable runs after onDestroyView has
        // unbound the container.
        getActivity().runOnUiThread(() -> {
            if(fragmentContainer == null) return;
            fragmentContainer.setVisibility(View.VISIBLE);
        });

        SnackBars.noInternetSnackbar(getActivity());
    }

    @Override
    public void showLoading(boolean show) {
        if (getActivity() == null) return;

        getActivity().runOnUiThread(() -> {
            if(fragmentContainer == null) return;
            // The container is hidden while loading and shown again when show is false.
            fragmentContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void onRefresh() {
        presenter.initialize();
    }

    /**
     * One-shot: the first matching broadcast calls initialize and then unregisters this receiver,
     * so later broadcasts are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.initialize();

            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
    };
}
