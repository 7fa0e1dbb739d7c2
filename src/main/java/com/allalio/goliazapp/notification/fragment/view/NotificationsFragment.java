/*
 * Shows the notification list in a pull-to-refresh RecyclerView and implements the view interface
 * the presenter drives. The presenter is built and initialised in onCreate, before onCreateView
 * inflates the layout and creates the adapter. While the user scrolls, the adapter asks for more
 * pages through load and canLoad, and taps on a row, its avatar or its follow button go to the
 * presenter or the router depending on the tapped view's id. Presenter callbacks update the
 * adapter or the refresh spinner, open dialogs or switch tabs.
 */
package com.allalio.goliazapp.notification.fragment.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.badges.helpers.BadgesRouter;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter;
import com.allalio.goliazapp.gtg.helpers.GtgRouter;
import com.allalio.goliazapp.main.model.Tab;
import com.allalio.goliazapp.notification.NotificationAdapter;
import com.allalio.goliazapp.notification.NotificationItem;
import com.allalio.goliazapp.notification.fragment.presentation.NotificationsFragmentPresenter;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.users.User;

import java.util.ArrayList;

public class NotificationsFragment extends BaseFragment implements NotificationsFragmentView, SwipeRefreshLayout.OnRefreshListener, BaseAdapter.IOnItemClick<NotificationItem>, BaseAdapter.LoadingListener<NotificationItem> {

    public static final String EXTRA_ID = "EXTRA_ID";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRv;
    private NotificationAdapter mAdapter;
    RouterHelper router;
    private NotificationsFragmentPresenter presenter;


    /**
     * The id goes into the arguments bundle, which Android keeps with the fragment when it is
     * recreated.
     */
    public static Fragment newInstance(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ID, id);
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because avatar taps in onItemClick use it too; the presenter gets the
        // same instance.
        router = new RouterHelper(getContext());
        this.presenter = new NotificationsFragmentPresenter(this, getContext(), router, new GtgRouter(getContext()), new BadgesRouter(getContext()), new ChallengeRouter(getContext())).init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_notification, container, false);
        setupUI(view);
        return view;
    }

    private void setupUI(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRv = view.findViewById(R.id.activity_notification_rv);
        mRv.setLayoutManager(new BaseAdapter.BaseLinearLayoutManager(getContext()));
        User user = DataManager.getManager(SessionManager.class).getUser();
        // -1 stands in for the user id when no one is signed in.
        long id = user != null ? user.getId() : -1;
        mAdapter = new NotificationAdapter(getContext(), new ArrayList<>(), id);
        mAdapter.setOnItemClickListener(this);
        // Registers this fragment as the adapter's loading listener, so scrolling calls load and
        // canLoad.
        mAdapter.setScrollListener(this, 6);
        mAdapter.setAutoLoad(true);

        mRv.setAdapter(mAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        updateNavigationTitle("Notifications", getString(R.string.notification_activity_title), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter from its data managers along with the fragment.
        presenter.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for offset 0, the first page.
        presenter.refresh(0);
    }

    @Override
    public BaseAdapter.Loader<NotificationItem> getLoader() {
        // A new Loader is created on each call.
        return new NotificationItem.Loader();
    }

    @Override
    public boolean load(int nextPageToLoad) {
        // The page number goes on unchanged; the manager divides it by 12 to get a server page.
        // Always returns true.
        presenter.loadMore(nextPageToLoad);
        return true;
    }

    @Override
    public boolean canLoad() {
        // Becomes false after a finished page holds fewer than 12 items.
        return presenter.hasMorePages;
    }

    @Override
    public void onItemClick(View view, NotificationItem item, int position) {

        // Taps on any other view id are ignored.
        switch (view.getId()){
            case R.id.relative_container: {
                presenter.handleItemClick(position, item);
            }
            break;

            case R.id.user_image_iv: {
                if (item != null && item.user != null) {
                    // Avatars of admin accounts open nothing.
                    if(item.user.friend.is_admin) return;
                    router.navigateToProfileFromNotifications(item.user.friend.id);
                }
            }
            break;
            case R.id.follow_container_rl: {
                presenter.handleFollow(item);
            }
            break;
        }
    }

    private void showSubscriptionDialog(){
        String title = getContext().getResources().getString(R.string.subscribe);
        String message = getContext().getResources().getString(R.string.message_no_active_subscription_challenge);

        new AllalioDialogs.Builder(getContext())
                .title(title)
                .message(message)
                .positiveText(R.string.yes)
                .positiveClickListener((dialogInterface, i) -> {
                    // Yes selects navigation item 2 through the listener.
                    listener.selectNavigationViewOn(2);
                })
                .negativeText(R.string.no)
                .build()
                .show();
    }


    @Override
    public void updateDataSet(ArrayList<NotificationItem> newItems, boolean isSorted) {
        mAdapter.updateDataSet(newItems, isSorted);
    }

    @Override
    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateLoading(boolean isRefreshing) {
        // Does nothing when the fragment is detached from its activity.
        if(getActivity() == null) return;

        // Posted to the UI thread so it can be called from whichever thread delivers the load
        // result.
        getActivity().runOnUiThread(() -> {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    @Override
    public void showGtgError() {
        DialogsHelper.showErrorDialog(getContext(), getString(R.string.notification_gtg_not_member_error));
    }

    @Override
    public void showGtgTab() {
        showPageOnTab(Tab.GTG_TAB_POSITION);
    }

    @Override
    public void showNoSubscriptionError() {
        showSubscriptionDialog();
    }
}
