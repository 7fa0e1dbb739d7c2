/*
 * Shows the personal-training setup list of exercise limitations and lets the user choose, for
 * each row, a replacement exercise, an exclusion or a removal from a bottom sheet. The fragment is
 * the view half of a presenter pair: the presenter is created in onCreate, asked to initialize
 * once the view exists, and calls back through the contract to fill the list, refresh it, update
 * rows or show loading progress. A row tap stores selectedPosition, which the later bottom-sheet
 * choice reads to know which limitation it applies to. A local broadcast, registered for the
 * fragment's whole life, reloads the list from the presenter.
 */
package com.allalio.goliazapp.pt.setup.limitations.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.pt.setup.limitations.presentation.LimitationsPtContract;
import com.allalio.goliazapp.pt.setup.limitations.presentation.LimitationsPtPresenter;
import com.allalio.goliazapp.pt.setup.shared.BasePtFragment;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.TreeSet;

public class LimitationsPtFragment extends BasePtFragment implements LimitationsPtContract.LimitationsPtView,
        KtLimitationsAdapter.IKtLimitationsAdapter, ReplacementsAdapter.IReplacementsAdapter {

    private RecyclerView mRv;
    private KtLimitationsAdapter mAdapter;
    private BottomSheetDialog mBSDialog;
    private LimitationsPtPresenter presenter;
    /**
     * Index of the row last tapped in onItemClick; onReplacementClick and updateItemAt both act on
     * this row, so it must be set before the bottom sheet offers choices.
     */
    private int selectedPosition;
    private View limitationsToolbar;

    /**
     * Registration lasts from onCreate to onDestroy, so reload broadcasts arrive even while the
     * view is gone; each one goes to notifyUpdate, which needs mAdapter already set by
     * initLimitations.
     */
    private void initBroadcast() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
                new IntentFilter("LIMITATIONS_RELOAD_ACTION"));
    }

    private void initInsets() {
        // Pushes the toolbar below the status bar by setting its top margin to the status bar
        // inset, then removes the listener so the margin is applied only once; the insets are
        // returned untouched so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(limitationsToolbar, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) limitationsToolbar.getLayoutParams();
            mlp.setMargins(0, systemBars.top, 0, 0);
            limitationsToolbar.setLayoutParams(mlp);
            ViewCompat.setOnApplyWindowInsetsListener(limitationsToolbar, null);
            return insets;
        });
    }


    private void initUi(View view) {

        limitationsToolbar = view.findViewById(R.id.limitationsToolbar);
        mRv = (RecyclerView) view.findViewById(R.id.question_recycler_view);
        mRv.setVerticalFadingEdgeEnabled(true);
        // Posted so it runs after layout, when getHeight is known; the fade length is a fifth of
        // the list height, e.g. 100 pixels for a 500-pixel list.
        mRv.post(() -> {
            mRv.setFadingEdgeLength(mRv.getHeight()/5);
            mRv.scrollTo(20, 0);
            mRv.invalidate();
        });
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
    }

    /**
     * Builds a new adapter around the presenter's list and swaps it in; when the fragment has no
     * context it returns and the previous adapter stays in place.
     */
    @Override
    public void initLimitations(ArrayList<ExoReplacements> limitations) {
        Context context = getContext();
        if (context == null) return;

        mAdapter = new KtLimitationsAdapter(context, limitations, new GlideHelper(getContext()), this);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void notifyUpdate() {
        mAdapter.updateDataSet(presenter.getLimitations());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LimitationsPtPresenter(this, new RouterHelper(getContext()));
        initBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pt_limitations, container, false);
        initUi(view);
        return view;
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Mandatory rows only show a message and open nothing. Otherwise the bottom sheet lists, in
     * order: a remove entry if a replacement is already chosen, an exclude entry, then the row's
     * replacements; e.g. a row with a chosen replacement and three options gives five entries, the
     * same row with nothing chosen gives four.
     */
    @Override
    public void onItemClick(ExoReplacements replacement, int position) {
        selectedPosition = position;
        if (replacement.isMandatoryExcluded()) {
            showMandatoryExcludedMessage();
            return;
        }

            if(replacement.isMandatoryIncluded()) {
                showMandatoryIncludedMessage();
                return;
            }

            ArrayList<Exercise> list = new ArrayList<>();
            if (replacement.getReplaced() != null) // if is selected
                list.add(ExoReplacements.Companion.getRemoveExo(getContext()));
            list.add(ExoReplacements.Companion.getExcludeExo(getContext()));
            if (replacement.getReplacements() != null)
                list.addAll(replacement.getReplacements());

            mBSDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetAppTheme);
            mBSDialog.setContentView(R.layout.dialog_bottom_sheet_replacements);

            RecyclerView rv = (RecyclerView) mBSDialog.findViewById(R.id.recycler_replacements);
            mBSDialog.findViewById(R.id.image).setOnClickListener(v -> mBSDialog.dismiss());
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setAdapter(new ReplacementsAdapter(getContext(), list, this));
            mBSDialog.show();
    }

    /**
     * Passes the limitation at selectedPosition, the chosen entry, its position in the sheet and a
     * remove entry built for this context, then closes the sheet on the UI thread only while the
     * fragment is still attached to an activity.
     */
    @Override
    public void onReplacementClick(Exercise exercise, int position) {
        presenter.onReplacementSelected(mAdapter.getItemAt(selectedPosition), exercise,
                ExoReplacements.Companion.getRemoveExo(getContext()), position, new TreeSet<>());
        if (mBSDialog != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> mBSDialog.dismiss());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onVideoClick(ExoReplacements replacement, int position) {
        presenter.handleViewClick(replacement, position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initInsets();
        presenter.initialize();
    }

    @Override
    public void selectItem(int position) {

    }

    /**
     * Progress is forwarded only while a row is loading, so updates arriving after stopLoading are
     * dropped.
     */
    @Override
    public void setDownloadProgress(int progress) {
        if (mAdapter != null && mAdapter.isLoading()) mAdapter.setProgress(progress);
    }

    @Override
    public void showMandatoryExcludedMessage() {
        DialogsHelper.showSimpleMessage(getContext(), getString(R.string.attention),
                getString(R.string.pt_setup_excluded_message), getString(R.string.ok_uppercase));
    }

    @Override
    public void showMandatoryIncludedMessage() {
        DialogsHelper.showSimpleMessage(getContext(), getString(R.string.attention),
                getString(R.string.pt_setup_mandatory_message), getString(R.string.ok_uppercase));
    }

    /**
     * Ignored if a row is already loading, so only one row shows progress at a time.
     */
    @Override
    public void startLoading(int position, int resId) {
        if (mAdapter != null && !mAdapter.isLoading()) mAdapter.startLoading(position, resId, mRv);
    }

    @Override
    public void stopLoading() {
        if (mAdapter != null) mAdapter.stopLoading();
    }

    @Override
    public void unselectItem(int position) {



    }

    /**
     * Writes to selectedPosition, the row last tapped, rather than to the position argument.
     */
    @Override
    public void updateItemAt(ExoReplacements exo, int position) {
        if (mAdapter != null) {
            mAdapter.updateItem(exo, selectedPosition);
        }
    }

    @Override
    public void updateRecyclerView() {
        if (mAdapter != null) mAdapter.updateRv(mRv);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyUpdate();
        }
    };
}
