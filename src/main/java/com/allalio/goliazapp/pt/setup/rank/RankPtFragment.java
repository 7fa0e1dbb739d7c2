/*
 * Shows the user's current personal-training rank, the exercise counts needed for the next rank
 * and a workload choice, all read from the pending setup held by the PtSetupManager singleton. The
 * fragment listens to PtManager from onCreate to onDestroy: create and update results redraw the
 * screen, while a start-week job shows a progress dialog from its start until it finishes or the
 * fragment is destroyed. Tapping the workload value opens a bottom sheet whose pick is converted
 * into a volume and stored on the pending setup.
 */
package com.allalio.goliazapp.pt.setup.rank;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.helpers.PtHelper;
import com.allalio.goliazapp.pt.model.PendingPt;
import com.allalio.goliazapp.pt.setup.data.PtSetupManager;
import com.allalio.goliazapp.pt.setup.helpers.PtSetupFactory;
import com.allalio.goliazapp.pt.setup.setup.ISetupAlertAdapter;
import com.allalio.goliazapp.pt.setup.setup.PTSetupConfig;
import com.allalio.goliazapp.pt.setup.setup.SetupAlertAdapter;
import com.allalio.goliazapp.pt.setup.shared.BasePtFragment;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class RankPtFragment extends BasePtFragment implements View.OnClickListener, DataManager.IDataListener, ISetupAlertAdapter {

    private PtSetupManager ptSetupManager;
    private PtManager mManager;
    private BottomSheetDialog bottomDialog;
    /**
     * Non-null only while a start-week job runs; set back to null after each dismissal so it is
     * not dismissed twice.
     */
    private ProgressDialog progressDialog;
    @BindView(R.id.burpeesContainer)
    LinearLayout burpeesContainer;
    @BindView(R.id.text_value_burpees)
    TextView mBurpeesTv;
    @BindView(R.id.container)
    LinearLayout mContainer;
    @BindView(R.id.text_rank_name)
    TextView mRankNameTv;
    @BindView(R.id.text_value_situps)
    TextView mSitupsTv;
    @BindView(R.id.text_value_squats)
    TextView mSquatsTv;
    @BindView(R.id.text_value_points)
    TextView mPointsTv;
    @BindView(R.id.text_value_pushups)
    TextView mPushupsTv;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.situpsContainer)
    LinearLayout situpsContainer;
    @BindView(R.id.squatsContainer)
    LinearLayout squatsContainer;
    @BindView(R.id.text_workload)
    TextView textWorkload;
    @BindView(R.id.pushupsContainer)
    LinearLayout pushupsContainer;
    @BindView(R.id.text_reach_next_rank)
    TextView nextRankTitle;
    @BindView(R.id.ptRankToolbar)
    View ptRankToolbar;

    private void initInsets() {
        // Sets the toolbar's top margin to the status bar height once, then removes itself;
        // returning CONSUMED stops these insets from being passed on to the toolbar's children.
        ViewCompat.setOnApplyWindowInsetsListener(ptRankToolbar, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ptRankToolbar.getLayoutParams();
            mlp.setMargins(0, systemBars.top, 0, 0);
            ptRankToolbar.setLayoutParams(mlp);
            ViewCompat.setOnApplyWindowInsetsListener(ptRankToolbar, null);
            return WindowInsetsCompat.CONSUMED;
        });
    }


    private void initUi(View view) {

        // Binds every annotated field to this view; all other view access, including initInsets on
        // ptRankToolbar, must come after this call.
        ButterKnife.bind(this, view);

        mPointsTv.setOnClickListener(this);
    }

    /**
     * Builds a fresh sheet on each call and keeps it in bottomDialog so onAlertItemClick can close
     * it; type tells SetupAlertAdapter which setup list it is showing.
     */
    private void showBottomDialog(int layoutResId, int rvResId, int closeResId, ArrayList<String> list, int type) {
        bottomDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetAppTheme);
        bottomDialog.setContentView(layoutResId);

        RecyclerView rv = (RecyclerView) bottomDialog.findViewById(rvResId);
        bottomDialog.findViewById(closeResId).setOnClickListener(v -> bottomDialog.dismiss());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(new SetupAlertAdapter(getContext(), list, this, type));
        bottomDialog.show();
    }

    /**
     * Returns when detached, because loading callbacks can arrive after the fragment is gone.
     * While no pending setup exists only the progress bar is visible.
     */
    private void updateUi() {
        if (!isAdded())
            return;

        PendingPt pendingPt = ptSetupManager.getPending();

        mProgressBar.setVisibility(pendingPt == null ? View.VISIBLE : View.GONE);
        mContainer.setVisibility(pendingPt != null ? View.VISIBLE : View.GONE);

        if (pendingPt == null) return;

        mRankNameTv.setText(UserProfile.Stats.getRankValue(getContext(), pendingPt.getRank().getNumber()));
        // Each exercise row is shown only for a positive count, and the next-rank title only when
        // any count is non-zero; e.g. burpees 0, situps 20, pushups 10, squats 0 shows the situps
        // and pushups rows and the title.
        int burpees = pendingPt.getNextRank().getBurpees();
        int situps = pendingPt.getNextRank().getSitups();
        int pushups = pendingPt.getNextRank().getPushups();
        int squats = pendingPt.getNextRank().getSquats();
        burpeesContainer.setVisibility(burpees > 0 ? View.VISIBLE : View.GONE);
        mBurpeesTv.setText(String.valueOf(burpees));
        situpsContainer.setVisibility(situps > 0 ? View.VISIBLE : View.GONE);
        mSitupsTv.setText(String.valueOf(situps));
        squatsContainer.setVisibility(squats > 0 ? View.VISIBLE : View.GONE);
        mSquatsTv.setText(String.valueOf(squats));
        pushupsContainer.setVisibility(pushups > 0 ? View.VISIBLE : View.GONE);
        mPushupsTv.setText(String.valueOf(pushups));
        nextRankTitle.setVisibility(burpees == 0 && situps == 0 && squats == 0 && pushups == 0 ? View.GONE : View.VISIBLE);


        // Every redraw resets the label to the normal workload text, whatever was picked before;
        // the volume stored on the pending setup is not touched here.
        mPointsTv.setText(getString(R.string.normal));
    }

    /**
     * Maps the shown label to a volume through PtHelper and stores it on the pending setup, so
     * getPending must be non-null here; the label then shows the pick.
     */
    @Override
    public void onAlertItemClick(String value, int position) {
        ptSetupManager.getPending().setVolume(PtHelper.Companion.getVolumeFromValue(getContext(), value));
        mPointsTv.setText(value);
        if (bottomDialog != null)
            bottomDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_value_points) {
            showBottomDialog(R.layout.dialog_bottom_pt_rank,
                    R.id.question_recycler_view, R.id.image,
                    PtSetupFactory.Companion.getRankList(getContext()),
                    PTSetupConfig.SETUP_RANK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = DataManager.getManager(PtManager.class);
        mManager.attach(this);
        ptSetupManager = PtSetupManager.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pt_rank, container, false);
        initUi(view);
        initInsets();
        return view;
    }

    @Override
    public void onDataChanged(int dataType, Object object) {

    }

    /**
     * Detaching stops further callbacks, and a dialog left open by an unfinished start-week job is
     * closed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mManager.detach(this);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns early when detached, so a progress dialog still open at that point is closed only in
     * onDestroy.
     */
    @Override
    public void onFinishLoading(int resultCode, Object object) {
        if (!isAdded())
            return;

        if (resultCode == RT.PT_CREATE || resultCode == RT.PT_UPDATE) {
            updateUi();
        }

        // 77: workload preparation finished
        if (resultCode == RT.PT_START_WEEK && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStartLoading(int resultCode) {
        // The dialog is created only while attached, because building it needs the context.
        if (resultCode == RT.PT_START_WEEK && isAdded()) {
            progressDialog = DialogsHelper.createProgressDialog(getContext(), getContext().getString(R.string.preparing_workload));
            progressDialog.show();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // First draw of the screen; later redraws come from PT_CREATE and PT_UPDATE results in
        // onFinishLoading.
        super.onViewCreated(view, savedInstanceState);
        updateUi();
    }
}
