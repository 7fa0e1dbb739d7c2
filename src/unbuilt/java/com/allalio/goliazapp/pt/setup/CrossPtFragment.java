/*
 * Setup page where the user enters weekly running, cycling and swimming amounts. initUi fills
 * three FieldEditText fields from the last Record held by PtManager and starts watching them. Each
 * edit made while the page is resumed is parsed and written back into that Record, and the page is
 * then reported complete. The page is attached to PtManager from onViewCreated to onDestroyView
 * and reloads its fields when the manager announces new PersonalTrainer data.
 */
package com.allalio.goliazapp.pt.setup;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.view.PtPagerAdapter;
import com.allalio.goliazapp.shared.utils.DecimalDigitsInputFilter;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FieldEditText;

public class CrossPtFragment extends PtPagerAdapter.PtPageFragment implements View.OnClickListener, TextWatcher, DataManager.IDataListener {
    private FieldEditText mRunEt;
    private FieldEditText mCycleEt;
    private FieldEditText mSwimEt;

    private TextView mTextBottomInfo;

    private PtManager mManager;

    public CrossPtFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched in onCreate, so it exists before onCreateView calls initUi.
        mManager = DataManager.getManager(PtManager.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pt_cross, container, false);

        initUi(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This attach is paired with the detach in onDestroyView, so listening lasts only as long
        // as the view.
        mManager.attach(this);
    }

    @Override
    public void onStartLoading(int type) {
    }

    @Override
    public void onDestroyView() {
        mManager.detach(this);
        super.onDestroyView();
    }

    @Override
    public void onFinishLoading(int type, Object data) {
    }

    private void initUi(View root) {
        mRunEt = (FieldEditText) root.findViewById(R.id.field_edit_text_running);
        mCycleEt = (FieldEditText) root.findViewById(R.id.field_edit_text_cycling);
        mSwimEt = (FieldEditText) root.findViewById(R.id.field_edit_text_swimming);
        mTextBottomInfo = (TextView) root.findViewById(R.id.text_bottom_info);

        // One filter array is shared by all three fields.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DecimalDigitsInputFilter(3, 1);
        mRunEt.getTextView().setFilters(filters);
        mCycleEt.getTextView().setFilters(filters);
        mSwimEt.getTextView().setFilters(filters);

        // The fragment is the single watcher for all three fields, and afterTextChanged tells them
        // apart.
        mRunEt.addTextChangedListener(this);
        mCycleEt.addTextChangedListener(this);
        mSwimEt.addTextChangedListener(this);

        // Runs during onCreateView, before the page is resumed, so the text set here does not pass
        // the isResumed check in afterTextChanged.
        updateUi();
    }


    private void updateUi() {
        PersonalTrainer pt = mManager.getPt();
        // Without a PersonalTrainer or a last Record, the fields stay empty and the bottom info
        // text is not set.
        if (pt == null)
            return;

        Record lastPt = pt.last_pt;

        if (lastPt == null)
            return;

        // A zero amount shows as an empty field rather than 0.
        mRunEt.setText(lastPt.weekly_plan_running == 0 ? null : Utilities.toString(lastPt.weekly_plan_running));
        mCycleEt.setText(lastPt.weekly_plan_cycling == 0 ? null : Utilities.toString(lastPt.weekly_plan_cycling));
        mSwimEt.setText(lastPt.weekly_plan_swimming == 0 ? null : Utilities.toString(lastPt.weekly_plan_swimming));

        setupTextBottomInfo(mTextBottomInfo, R.string.fragment_pt_cross_pager_message);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // if fragment is not active yet
        if (!isResumed())
            return;

        // Edits go straight into the Record held as pt.last_pt, and nothing happens when there is
        // none.
        PersonalTrainer pt = mManager.getPt();
        if (pt == null || pt.last_pt == null) return;
        Record lastPt = pt.last_pt;
        // The field is identified by comparing the Editable instance with each field's text.
        if (editable == mRunEt.getText()) {
            // Empty or unparsable text stores 0; for example, clearing the running field sets
            // weekly_plan_running to 0.
            float run = 0;
            if (!mRunEt.getText().toString().isEmpty())
                try {
                    run = Float.parseFloat(mRunEt.getText().toString());
                } catch (NumberFormatException ignore) {
                }
            lastPt.weekly_plan_running = run;
        } else if (editable == mCycleEt.getText()) {
            float cycle = 0;
            if (!mCycleEt.getText().toString().isEmpty())
                try {
                    cycle = Float.parseFloat(mCycleEt.getText().toString());
                } catch (NumberFormatException ignore) {
                }
            lastPt.weekly_plan_cycling = cycle;
        } else if (editable == mSwimEt.getText()) {
            float swim = 0;
            if (!mSwimEt.getText().toString().isEmpty())
                try {
                    swim = Float.parseFloat(mSwimEt.getText().toString());
                } catch (NumberFormatException ignore) {
                }
            lastPt.weekly_plan_swimming = swim;
        }

        // Any accepted edit, including clearing a field, marks the page complete. The base class
        // ignores this until view state is restored.
        setCompleted(true);
    }

    @Override
    protected boolean getCompleted(Record record) {
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDataChanged(int type, Object data) {
        // Refreshes the fields only for event type 72 with a PersonalTrainer payload, and only
        // while the fragment is attached.
        if (isAdded() && type == 72 && data instanceof PersonalTrainer)
            updateUi();
    }
}
