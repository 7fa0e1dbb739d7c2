/*
 * Lists challenges in a recycler view, one section per challenge held by the challenges manager,
 * and handles taps on days and subscribe buttons. The challenge id comes from arguments built by
 * newInstance, usually through the parcelable Initializer that a pager uses as a page. The
 * fragment registers with the manager in onCreate and binds its views in onCreateView. It requests
 * the challenge in onViewCreated when none is cached, and again on swipe refresh. The manager's
 * callbacks then rebuild the sections, switch between content and empty states and stop the
 * spinner. A day tap must pass several checks before the router opens that day.
 */
package com.allalio.goliazapp.challenges.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.challenges.adapters.ChallengeListSection;
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter;
import com.allalio.goliazapp.challenges.managers.ChallengesManager;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.challenges.model.ChallengeDay;
import com.allalio.goliazapp.main.view.MainPagerAdapter;
import com.allalio.goliazapp.main.view.PagerFragment;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.views.FontButton;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.training.data.ChallengeStatusManager;
import com.objectlife.statelayout.StateLayout;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class ChallengesListFragment extends PagerFragment.PageFragment<Challenge> implements DataManager.IDataListener, SwipeRefreshLayout.OnRefreshListener, ChallengeListSection.IListener
{
    private ChallengesManager mManager;
    private ChallengeStatusManager challengeStatusManager;
    /**
     * Challenge id from the arguments; Bundle.getLong gives 0 when the key is absent.
     */
    private Long id;
    private ChallengeRouter challengeRouter;
    /**
     * Key shared by newInstance, which writes the id, and onCreate, which reads it.
     */
    private static final String CHALLENGE_ID = "CHALLENGE_ID";

    @BindView(R.id.container_main) StateLayout containerMain;
    @BindView(R.id.container_empty) LinearLayout containerEmpty;
    @BindView(R.id.container_swipe_refresh) SwipeRefreshLayout containerSwipeRefresh;
    @BindView(R.id.button_top) Button buttonTop;
    @BindView(R.id.recycler) RecyclerView recycler;
    @BindView(R.id.text_empty) FontTextView textEmpty;
    @BindView(R.id.button_empty) FontButton buttonEmpty;

    Unbinder unbinder;
    /**
     * Holds one ChallengeListSection per challenge and is rebuilt on each challenge fetch.
     */
    private SectionedRecyclerViewAdapter mAdapter;


    public static class Initializer extends PagerFragment.PageInitializer<Challenge> implements Parcelable {
        protected Initializer(Parcel in) { super(in, Challenge.class.getClassLoader()); }

        public Initializer(Challenge data, String title) { super(data, title); }
        public Initializer(Challenge data, String title, int challengeId) {
            super(data, title);
            // The int id is widened to long and stored in the inherited field that initialize
            // passes to newInstance.
            id = (long) challengeId;
        }

        @Override
        public int describeContents() { return 0; }
        @Override
        public String getTitle(Context context, int index) { return context.getString(R.string.challenges); }

        @Override
        public MainPagerAdapter.PageFragment initialize() { return ChallengesListFragment.newInstance(mInitData,id); }

        @Override
        public void writeToParcel(Parcel dest, int flags) { super.writeToParcel(dest, flags); }

        public static final Creator<Initializer> CREATOR = new Creator<Initializer>() {
            @Override
            public Initializer createFromParcel(Parcel in) {
                return new Initializer(in);
            }

            @Override
            public Initializer[] newArray(int size) { return new Initializer[size]; }
        };
    }

    public static ChallengesListFragment newInstance(Parcelable data, Long id) {
        Bundle b = new Bundle();
        b.putParcelable("ARGUMENT_DATA", data);
        // putLong unboxes the Long, so a null id throws NullPointerException here.
        b.putLong(CHALLENGE_ID, id);

        ChallengesListFragment content = new ChallengesListFragment();
        content.setArguments(b);
        return content;
    }

    private void updateRefresh(boolean refresh) {
        // The view is null after unbind, and setRefreshing is only called when the spinner's state
        // would actually change.
        if (containerSwipeRefresh != null && containerSwipeRefresh.isRefreshing() != refresh) containerSwipeRefresh.setRefreshing(refresh);
    }

    @Override
    protected void notifyDataChange() {
        // Returns early before onCreateView has built the adapter, or once unbind has cleared
        // containerMain.
        if (mAdapter == null || containerMain == null) return;
        // 1: empty state, 0: content state
        if (mAdapter.getItemCount() == 0) containerMain.setState(1);
        else containerMain.setState(0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getArguments().getLong(CHALLENGE_ID);

        challengeRouter = new ChallengeRouter(getContext());
        mManager = DataManager.getManager(ChallengesManager.class);
        mManager.attach(this);

        challengeStatusManager = DataManager.getManager(ChallengeStatusManager.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_no_bg_challenges, container, false);
        // Must run before any bound field is used below, since it fills them from the inflated
        // view.
        unbinder = ButterKnife.bind(this, view);

        containerSwipeRefresh.setEnabled(true);
        containerSwipeRefresh.setOnRefreshListener(this);
        containerSwipeRefresh.setBackground(getContext().getResources().getDrawable(R.drawable.bg_challenge_1920_1200));

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SectionedRecyclerViewAdapter();
        recycler.setAdapter(mAdapter);

        textEmpty.setText(R.string.challenges_empty);
        textEmpty.setVisibility(View.VISIBLE);
        // The state layout first shows content; the loading state then overrides it when a fetch
        // is already running.
        containerMain.setContentViewResId(R.id.recycler).setEmptyViewResId(R.id.container_empty).setState(0);
        // 3: loading state
        if (mManager.isLoading()) containerMain.setState(3);

        return view;
    }

    @Override
    public void onDataChanged(int type, Object value)
    {
        // 85: challenges list loaded
        if (type == RT.CHALLENGE_GET_WITH_ID) {
            // All sections are dropped and rebuilt from the manager's values. For example, three
            // cached challenges give three sections, and none gives an empty adapter, so
            // notifyDataChange shows the empty state.
            mAdapter.removeAllSections();
            for (Challenge challenge : mManager.getValues()) {
                // Passing this as listener routes each section's day and subscribe taps back to
                // onDayClick and onSubscribeClick.
                mAdapter.addSection(new ChallengeListSection(getContext(), challenge, this));
            }

            notifyDataChange();
        }
    }

    @Override
    public void onDayClick(Challenge challenge, int index)
    {
        ChallengeDay day = challenge.getDays().get(index);
        // A past day only gets a dialog: if its status is true the day is no longer available,
        // otherwise the chance was missed.
        if (day.hasPassed()) {
            String msg = day.getStatus() ? getString(R.string.challenge_dialog_message_no_longer_available, day.getName()) : getString(R.string.challenge_dialog_message_chance_missed, day.getName());
            new AllalioDialogs.Builder(getActivity()).title(R.string.attention).message(msg).positiveText(R.string.ok_uppercase).build().show();
            return;
        }

        // The day has no duties to show.
        ChallengeDay.Duties duties = day.getDuties();
        if (duties == null) {
            ((BaseActivity) getContext()).showErrorDialog(R.string.error_700);
            return;
        }

        // Days with a ticket need a positive user value first.
        if (duties.getTicket() != null && (day.getUser_value() == null || day.getUser_value().getValue() <= 0))
        {
            new AllalioDialogs.Builder(getActivity()).title(R.string.attention).message(R.string.challenge_dialog_message_no_user_value).positiveText(R.string.ok_uppercase).build().show();
            return;
        }

        // Reached only for a day that has not passed, has duties, and either has no ticket or has
        // a positive user value.
        challengeRouter.navigateToChallengeDay(challenge, index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mManager.detach(this);
        // Detaching first stops the manager from rebuilding sections while the adapter is being
        // cleared.
        mAdapter.removeAllSections();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, which is why updateRefresh and notifyDataChange check for null.
        // onCreateView binds again and stores a new Unbinder.
        unbinder.unbind();
    }

    @Override
    public void onFinishLoading(int type, Object value) {
        // A finished subscription only redraws the rows; a finished challenge fetch stops the
        // swipe spinner started by onRefresh.
        if (type == RT.CHALLENGE_SUBSCRIBE) { mAdapter.notifyDataSetChanged(); }
        else if (type == RT.CHALLENGE_GET_WITH_ID) updateRefresh(false);
    }

    @Override
    public void onRefresh() {
        // Refreshes the challenge status as well as the challenge itself; the spinner stays on
        // until onFinishLoading reports the challenge fetch.
        challengeStatusManager.requestChallengeStatus();
        mManager.requestChallengeWith(id);
    }

    @Override
    public void onStartLoading(int type) { }

    @Override
    public void onSubscribeClick(Challenge challenge)
    {
        challenge.onChallengeClick(challenge.getName(),
                getContext(),
                (DialogInterface dialog, int which) -> {
                    // The subscription flag is toggled locally before the manager call, so the
                    // redraw shows the new state at once.
                    challenge.setSubscribed(!challenge.is_subscribed());
                    mManager.subscribeChallenge(challenge);
                    mAdapter.notifyDataSetChanged();
                },
                () -> {
                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(new Intent("COACH_SHOW_SETUP"));
                    showPageOnTab(2);
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Challenge challenge = mManager.getValue(id);

        // Fetches only on a cache miss; a cached challenge is not fetched again here.
        if (challenge == null) {
            mManager.requestChallengeWith(id);
        }
    }

    @Override
    protected void update() {
        Challenge challenge = mData;
    }
}
