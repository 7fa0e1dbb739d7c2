/*
 * Hosts one child screen, either the join-GTG screen or the GTG pager, chosen by
 * GtgPlaceholderPresenter. onCreate builds the presenter and registers a local broadcast receiver.
 * Once the view exists, reloadFragments asks the presenter for the status, and the presenter
 * answers through notifyGtgStatusUpdated, updateLoading and showTimeOut. An unsubscribe broadcast
 * or the try-again button repeats the status query.
 */
package com.allalio.goliazapp.gtg.placeholder.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.gtg.placeholder.presentation.GtgPlaceholderPresenter;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;

public class GtgPlaceholderFragment extends BaseFragment implements GtgPlaceholderView {

    GtgPlaceholderPresenter presenter;
    private Unbinder unbinder;
    private Fragment currentFragment = null;
    private final static int LAYOUT = R.layout.fragment_gtg_placeholder;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.loading_error_lnr)
    LinearLayout loadingErrorV;
    @BindView(R.id.frame_container)
    FrameLayout frameContainer;

    /**
     * Reacts only to the unsubscribe action, by querying the status again so the child screen is
     * chosen anew.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case "BROADCAST_UNSUBSCRIBE":
                    reloadFragments();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view, so the presenter and the receiver live from
        // onCreate to onDestroy, across any re-creation of the view.
        presenter = new GtgPlaceholderPresenter(this);
        initBroadcasts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound views are null, which is why updateLoading and showTimeOut
        // check them before use.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_try_again)
    public void onViewClicked() {
        // Hides the error panel before querying the status again.
        requireActivity().runOnUiThread(()-> loadingErrorV.setVisibility(View.GONE));
        presenter.getGtgStatus();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadFragments();
    }

    @Override
    public void reloadFragments() {
        loadFragments();
    }

    @Override
    public void showTimeOut() {
        updateLoading(false);
        // The error panel may already be unbound when a timeout arrives, hence the null check
        // inside the posted action.
        requireActivity().runOnUiThread(()-> {
            if (loadingErrorV != null) {
                loadingErrorV.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void updateLoading(boolean loading) {
        // true shows the progress bar; false sets it to GONE, so it also takes no layout space.
        int visibility = loading ? View.VISIBLE : View.GONE;
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    private void initBroadcasts() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_UNSUBSCRIBE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    private void loadFragments() {
        presenter.getGtgStatus();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Checks isAdded both now and when the posted action runs, since the fragment can be detached
     * in between. commitAllowingStateLoss lets the replace go through even after state has been
     * saved.
     */
    public void loadFragment(Fragment fragment, String tag) {
        if (!isAdded()) return;

        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isAdded()) return;
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            ft.replace(R.id.frame_container, fragment, tag);
            ft.commitAllowingStateLoss();
        });
    }

    @Override
    public void notifyGtgStatusUpdated(boolean joinGtg) {
        if (!joinGtg) {
            currentFragment = FragmentRouterHelper.getGtgPagerFragment();
            loadFragment(currentFragment, "Gtg Pager");
            updateNavigationTitle("Gtg Pager", "Gtg Pager", 3);
        } else {
            currentFragment = FragmentRouterHelper.getHomeGtgFragment();
            loadFragment(currentFragment, "Join Gtg");
            updateNavigationTitle("Join Gtg", "Join Gtg", 3);
        }
    }
}
