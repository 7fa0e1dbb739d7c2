/*
 * Shows the current personal-training plan as a list of header groups, with a swipe-refresh
 * wrapper and a finish button. onCreate fetches the PT, workout and exercise managers and
 * registers the fragment as their listener, and onViewCreated starts loading whichever of them are
 * not loaded yet. Their onStartLoading callbacks hide the content, and their onFinishLoading
 * callbacks rebuild the adapter through updateAdapter. Tapping a workload either warns that it is
 * already done or opens workout configuration. Confirming the finish dialog asks the PT manager to
 * mark the plan done, and a true result reloads the managers and swaps in the coach fragment.
 */
package com.allalio.goliazapp.pt.workload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.ActHeaderAdapter;
import com.allalio.goliazapp.act.IAct;
import com.allalio.goliazapp.act.IActHead;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.base.rv.HeaderAdapter;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.OldPersonalTrainer;
import com.allalio.goliazapp.pt.model.Workload;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.DimensionUtils;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.ArrayList;

@Deprecated
public class WorkloadFragment extends MainFragment
        implements
        HeaderAdapter.IOnItemClick<IAct, WorkloadFragment.IPtHeader>,
        DialogInterface.OnClickListener,
        View.OnClickListener,
        DataManager.IDataListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RouterHelper router;
    private AlertDialog mDialog;
    private AlertDialog mWorkloadDialog;

    private PtManager mPtManager;
    private WodManager mWodManager;
    private ExoManager mExoManager;
    private ActHeaderAdapter<IAct, WorkloadFragment.IPtHeader> mAdapter;

    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mRv;
    private View mContainer;
    private TextView mFinishTv;

    private OldPersonalTrainer mPt;

    public WorkloadFragment() {

    }

    private void initUi(View view) {
        mSwipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mContainer = view.findViewById(R.id.container_workload);
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        mFinishTv = (TextView) view.findViewById(R.id.text_finish);

        mSwipeContainer.setOnRefreshListener(this);
        // The refresh listener is wired but the gesture is disabled, so the user cannot pull to
        // refresh; the spinner is still driven from code in onStartLoading and updateAdapter.
        mSwipeContainer.setEnabled(false);

        mRv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with an empty list; updateAdapter fills it before the adapter is attached to the
        // RecyclerView.
        mAdapter = new ActHeaderAdapter<IAct, WorkloadFragment.IPtHeader>(getContext(), new ArrayList<>(), false, true, true, false, true, false) {

            @Override
            public int getItemViewType(int position) {
                int viewType = super.getItemViewType(position);

                if (viewType == VIEW_TYPE_HEADER)
                    return viewType;

                IAct currentItem = getItemFromVisible(position);

                // Workload rows get custom view type 100 and all other rows get 101, so
                // onCreateViewHolder can size their time column differently.
                if (currentItem instanceof Workload) {
                    return 100;
                } else {
                    return 101;
                }
            }

            @Override
            public BaseAdapter.ViewHolder<IPtHeader> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BaseAdapter.ViewHolder<IPtHeader> holder = super.onCreateViewHolder(parent, viewType);

                if (viewType == VIEW_TYPE_HEADER)
                    return holder;

                // Every non-header holder is treated as an ItemViewHolder; any other holder type
                // would fail this cast.
                ActHeaderAdapter.ItemViewHolder viewHolder = (ActHeaderAdapter.ItemViewHolder) holder;
                ViewGroup timeContainer = viewHolder.getActViewAdapter().getTimeContainer();
                TextView tvValue = viewHolder.getActViewAdapter().getValueTextView();

                // Workload rows let the time column wrap its content, while other rows get a fixed
                // 100dp column with end-aligned values, so those values line up vertically.
                if (viewType == 100) {
                    timeContainer.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else if (viewType == 101) {
                    timeContainer.getLayoutParams().width = Utilities.dpToPx(getContext(), 100);
                    tvValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                }

                timeContainer.invalidate();

                return holder;
            }
        };

        mAdapter.setOnItemClickListener(this);

        // mAdapter must already be assigned here, because updateAdapter returns early while it is
        // null.
        updateAdapter();

        mRv.setAdapter(mAdapter);

        mFinishTv.setOnClickListener(this);
    }

    /**
     * Called after the plan is marked done: the exercise, PT and profile data are reloaded, and
     * the workout cache is cleared instead of reloaded.
     */
    private void reloadManagers() {
        mExoManager.reload();
        mPtManager.reload();
        DataManager.getManager(ProfileManager.class).reload();
        DataManager.getManager(WodManager.class).clear();
    }

    /**
     * Built once on first use and reused afterwards; the positive button routes to
     * onClick(DialogInterface, int) below.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new AllalioDialogs.Builder(getActivity())
                    .title(R.string.fragment_workload_finish_dialog_title)
                    .message(R.string.fragment_workload_finish_dialog_message)
                    .positiveText(R.string.yes)
                    .positiveClickListener(this)
                    .negativeText(R.string.no)
                    .build();
        }

        mDialog.show();
    }

    /**
     * Informational only: it has a single OK button and no listener, so pressing it just closes
     * the dialog.
     */
    private void showWorkloadDialog() {
        if (mWorkloadDialog == null) {
            mWorkloadDialog = new AllalioDialogs.Builder(getActivity())
                    .title(R.string.attention)
                    .message(R.string.message_workout_is_done)
                    .negativeText(R.string.ok_uppercase)
                    .build();
        }

        mWorkloadDialog.show();
    }

    private void updateAdapter() {
        if (mAdapter == null)
            return;

        // Always re-reads the plan from PtManager, so callers do not need to set mPt beforehand.
        mPt = mPtManager.getOldPt();

        // With no plan or no crosstraining, the list is emptied. Otherwise the crosstraining
        // inherits the plan's start and end dates, and both get translated names before they
        // become headers.
        if (mPt != null && mPt.getCrosstraining() != null) {
            mPt.getCrosstraining().setDates(mPt.getStart(), mPt.getEnd());
            mPt.translatedName(getContext());
            mPt.getCrosstraining().translatedName(getContext());
            // The plan itself is a header only when it has workloads; the crosstraining header is
            // always added. For example, a plan with an empty workload list shows just the
            // crosstraining group.
            ArrayList<IPtHeader> headers = new ArrayList<IPtHeader>() {
                {
                    if (!mPt.getWorkload().isEmpty())
                        add(mPt);
                    add(mPt.getCrosstraining());
                }
            };

            mAdapter.updateDataSet(headers, false);
        } else {
            mAdapter.updateDataSet(new ArrayList<>(), false);
        }

        mSwipeContainer.setRefreshing(false);

        // Content is shown only when workouts are loaded and a plan exists with getHasPt true.
        // Otherwise it is made INVISIBLE, which keeps its layout space, unlike the GONE used while
        // loading.
        boolean isLoaded = mWodManager.isLoaded() && mPt != null && mPt.getHasPt();

        mContainer.setVisibility(isLoaded ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Only the positive button acts; the outcome of setPtDone comes back as RT.PT_SET_DONE in
        // onFinishLoading.
        if (position == DialogInterface.BUTTON_POSITIVE) {
            mPtManager.setPtDone();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_finish) {
            showDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        router = new RouterHelper(getContext());

        mPtManager = DataManager.getManager(PtManager.class);
        mWodManager = DataManager.getManager(WodManager.class);
        mExoManager = DataManager.getManager(ExoManager.class);

        // Listeners are attached before any view exists, which is why updateAdapter and
        // onStartLoading guard against null UI fields.
        mPtManager.attach(this);
        mWodManager.attach(this);
        mExoManager.attach(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_workload, container, false);

        initUi(view);

        // Pads the list by the status bar height so the first row is not drawn under it.
        int statusBarHeight = DimensionUtils.Companion.statusBarHeight(getContext());
        mRv.setPadding(0, statusBarHeight, 0, 0);

        return view;
    }

    @Override
    public void onDataChanged(int origin, @Nullable Object data) {

    }

    @Override
    public void onFinishLoading(int origin, @Nullable Object data) {
        switch (origin) {
            case RT.PT_GET_CURRENT_ACTIVE:
                // This assignment matches what updateAdapter reads from getOldPt anyway.
                mPt = mPtManager.getOldPt();
                updateAdapter();
                // falls through to refresh the adapter again
            case RT.EXO_GET:
            case RT.WOD_GET:
                updateAdapter();
                break;
            case RT.PT_SET_DONE:
                // Only a Boolean true result counts; false, null or any other value leaves the
                // screen unchanged.
                if (data instanceof Boolean && ((Boolean) data)) {
                    mPt = null;
                    reloadManagers();
                    mContainer.setVisibility(View.GONE);
                    listener.replaceWithNewFragmentInto(2, FragmentRouterHelper.getCoachFragment(), "Personal Trainer");
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, IPtHeader item, int position) {

    }

    @Override
    public void onItemClick(View view, IPtHeader header_item, IAct item, int position) {
        if (item instanceof Workload) {
            // Turns off the exercise manager's clear-if-no-listeners setting before another
            // activity is opened.
            mExoManager.setClearIfNoListeners(false);
            Workload workload = ((Workload) item);

            // A workload already done in the current plan only shows a warning instead of opening
            // configuration.
            if (workload.is_done_in_current_pt) {
                showWorkloadDialog();
            } else {
                // The workout is looked up in WodManager by the workload's id and passed to the
                // configuration screen.
                Workout workout = mWodManager.getValue(workload.id);
                startActivity(ConfigWorkoutActivity.getStartIntent(getContext(), workout));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reached only if the swipe gesture is enabled; the reload result arrives through the
        // manager callbacks.
        mPtManager.requestOldPt();
    }

    @Override
    public void onStartLoading(int origin) {
        // Loading can start before the fragment has an activity or views, and in that case there
        // is nothing to update.
        if (getActivity() == null)
            return;

        if (mSwipeContainer == null || mContainer == null)
            return;

        mSwipeContainer.setRefreshing(true);
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only managers that are not yet loaded are triggered; data that is already loaded was
        // placed in the list by initUi.
        if (!mExoManager.isLoaded()) {
            mExoManager.load();
        }

        if (!mPtManager.isLoaded()) {
            mPtManager.load();
        }

        if (!mWodManager.isLoaded()) {
            mWodManager.load();
        }
    }

    public interface IPt extends IActiv {
    }

    /**
     * Both the plan and its crosstraining object are added to the adapter as this header type.
     */
    public interface IPtHeader extends ActHeaderAdapter.IHeader<IPtHeader, IPt>, IActHead {
    }
}
