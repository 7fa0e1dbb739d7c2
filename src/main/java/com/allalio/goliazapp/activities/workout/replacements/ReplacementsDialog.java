/*
 * Bottom-sheet dialog that lists replacement exercises. It inflates its layout, binds views with
 * ButterKnife and shows the given list through a ReplacementsAdapter, which reports clicks back
 * here. A chosen exercise is passed to the IOnReplacementListener and the dialog then closes,
 * while tapping the image view closes it without a choice. The listener is dropped once the dialog
 * leaves the window, so later callbacks go nowhere.
 */
package com.allalio.goliazapp.activities.workout.replacements;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model.DialogReplacingExo;
import com.allalio.goliazapp.activities.workout.replacements.view.ReplacementsAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class ReplacementsDialog extends BottomSheetDialog implements ReplacementsAdapter.IReplacementsAdapterListener {
    @BindView(R.id.recycler_replacements)
    RecyclerView rV;

    private ReplacementsAdapter adapter;

    private ArrayList<DialogReplacingExo> replacingExos;

    private IOnReplacementListener onReplacementListener;

    public interface IOnReplacementListener {
        void notifyWorkoutUpdate(DialogReplacingExo exo);
    }

    public ReplacementsDialog(Context context, int theme, ArrayList<DialogReplacingExo> replacingExos, IOnReplacementListener onReplacementListener) {
        super(context, theme);
        // This must be set before init(), because init() hands the list to the adapter.
        this.replacingExos = replacingExos;
        init();
        this.onReplacementListener = onReplacementListener;
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_replacements, null);
        setContentView(view);
        ButterKnife.bind(this);

        rV.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ReplacementsAdapter(replacingExos, this);
        rV.setAdapter(adapter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the reference means the dialog no longer holds its caller after detachment;
        // onReplacementUpdated checks for null.
        onReplacementListener = null;
    }

    @Override
    public void onReplacementUpdated(DialogReplacingExo newReplacement) {
        if (onReplacementListener != null)
            onReplacementListener.notifyWorkoutUpdate(newReplacement);
        // The dialog is dismissed even when no listener remains.
        this.dismiss();
    }

    @OnClick(R.id.image)
    public void onViewClicked() {
        dismiss();
    }
}
