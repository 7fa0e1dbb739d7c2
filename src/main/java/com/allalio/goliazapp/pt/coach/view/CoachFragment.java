/*
 * Hosts the coach screen's child fragments in one FrameLayout and swaps them whenever the
 * presenter calls loadFragment or loadSyncFragment. It also reacts to two local broadcast actions:
 * one opens setup for a plan, the other rechecks the coach state. A swap requested before the
 * fragment is added is stored and replayed in onViewCreated, which then starts the presenter. The
 * receiver is registered in onCreate and unregistered in onDestroy, just before the presenter is
 * destroyed, while onDestroyView releases the view binding.
 */
package com.allalio.goliazapp.pt.coach.view;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragment;
import com.allalio.goliazapp.pt.coach.presentation.CoachPresenter;
import com.allalio.goliazapp.pt.pt_holder.helpers.PTRouter;
import com.allalio.goliazapp.pt.pt_holder.view.ISetupHolderFragment;
import com.allalio.goliazapp.pt.workload.WorkloadFragment;
import com.allalio.goliazapp.shared.helpers.NetworkHelper;
import com.allalio.goliazapp.shared.utils.SnackBars;

import java.util.List;

public class CoachFragment extends BaseFragment implements CoachFragmentView, SwipeRefreshLayout.OnRefreshListener, ISetupHolderFragment {

    Unbinder unbinder;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    CoachPresenter presenter;

    /**
     * Only one deferred swap is kept, so a second call made before the fragment is added
     * overwrites the first fragment and tag.
     */
    Fragment pendingFragment = null;
    String pendingTag = null;

    /**
     * Re-initializes the presenter only when the last child fragment in the manager's list is the
     * subscription fragment; an empty list or any other top fragment does nothing, and nothing
     * runs while the fragment is not added to a host.
     */
    private void checkCoachState() {
        if (!isAdded()) return;
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.size() > 0) {
            Fragment topFragment = fragments.get(fragments.size() - 1);
            if (topFragment instanceof PtSubscriptionFragment) {
                presenter.initialize();
            }
        }

    }

    /**
     * Commits synchronously, so the container already shows the new fragment when this returns,
     * and state loss is allowed so a call after the state is saved does not throw; workload
     * fragments swap with the no-animation resources.
     */
    public void loadFragment(Fragment fragment, String tag) {
        if (!isAdded()) {
            this.pendingFragment = fragment;
            this.pendingTag = tag;
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (fragment instanceof WorkloadFragment) {
            fragmentTransaction.setCustomAnimations(R.anim.no_animation, R.anim.no_animation);
        }
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * The transaction is begun on the calling thread, but the replace and the commit are posted to
     * the main looper, so the swap happens after this method returns and after any work already
     * queued there.
     */
    public void loadSyncFragment(Fragment fragment, String tag) {
        if (!isAdded()) {
            this.pendingFragment = fragment;
            this.pendingTag = tag;
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built here, before the receiver is registered, so a broadcast or
        // onViewCreated always finds it set.
        NetworkHelper networkHelper = new NetworkHelper(getContext());
        presenter = new CoachPresenter(this, networkHelper);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("COACH_SHOW_SETUP");
        intentFilter.addAction("CHECK_COACH_STATE");
        Context context = getContext();
        // Registration is skipped when there is no context; onDestroy applies the same guard when
        // unregistering.
        if (context != null)
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Context context = getContext();
        if (context != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);

        // Runs after unregistering, so no broadcast can reach the presenter once it is destroyed.
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls fragmentContainer, which is why showNoInternet checks it for null.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        presenter.initialize();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment is added by now, so the stored swap goes through loadFragment's synchronous
        // path, and the pair is cleared so a later view creation does not load it again.
        if (pendingFragment != null && pendingTag != null) {
            loadFragment(pendingFragment, pendingTag);
            pendingFragment = null;
            pendingTag = null;
        }

        // Runs on every view creation, including after a stored swap has been replayed.
        presenter.initialize();
    }

    public void refreshPTInfo() {
        presenter.initialize();
    }

    @Override
    public void showNoInternet() {
        // The visibility change is posted to the UI thread and skipped if the view was already
        // destroyed; the snackbar call is made directly on the calling thread.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            if (fragmentContainer == null) return;
            fragmentContainer.setVisibility(View.VISIBLE);

        });

        SnackBars.noInternetSnackbar(getActivity());
    }

    @Override
    public void showWorkload() {
        loadFragment(PTRouter.Companion.getWorkloadHolderFragment(), "Coach");
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("COACH_SHOW_SETUP".equals(action)) {
                // A missing plan extra reaches the presenter as -1.
                int planId = intent.getIntExtra("EXTRA_PLAN_ID", -1);
                presenter.showPTSetup(planId);
            } else if ("CHECK_COACH_STATE".equals(action)) {
                checkCoachState();
            }
        }
    };


}
