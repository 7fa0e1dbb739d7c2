/*
 * Edits the setup values of the personal trainer's most recent Record and reports, after each
 * change, whether that record's setup is complete. The fragment registers with the shared
 * PtManager in onCreate and fills its fields from pt.last_pt, both when the view is built and when
 * the manager signals a data change. Weight is typed into a text field. Height comes from a
 * scrolling list in a dialog. Gender, work, goal and diet come from popup menus. Each edit writes
 * straight into the Record held by the manager and then passes checkSetup() to setCompleted.
 */
package com.allalio.goliazapp.pt.setup;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.rv.SelectionAdapter;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.model.Record;
import com.allalio.goliazapp.pt.personal_trainer.view.PtPagerAdapter;
import com.allalio.goliazapp.shared.utils.DecimalDigitsInputFilter;
import com.allalio.goliazapp.shared.utils.AllalioDialogs;
import com.allalio.goliazapp.shared.utils.Lists;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FieldEditText;
import com.allalio.goliazapp.shared.views.FieldTextView;

import java.util.TreeSet;

/**
 * Pager page that edits the setup fields (weight, height, gender, work, goal, diet) of the last Record,
 * and reports whether the setup is completed.
 */
public class SetupPtFragment extends PtPagerAdapter.PtPageFragment implements View.OnClickListener, TextWatcher, PopupMenu.OnMenuItemClickListener, DataManager.IDataListener {

    private FieldEditText mWeightEt;
    private FieldTextView mHeightTv;
    private FieldTextView mGenderTv;
    private FieldTextView mWorkTv;
    private FieldTextView mGoalTv;
    private FieldTextView mDietTv;
    private TextView mTextBottomInfo;

    private PtManager mManager;

    private PopupMenu menu;
    private AlertDialog mHeightDialog;
    private SelectionAdapter<Integer> mAdapter;
    private RecyclerView mRv;


    private final static int HEIGHT_MIN = 140;
    private final static int HEIGHT_MAX = 220;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched and attached here rather than in onCreateView, so the listener
        // lives as long as the fragment and not just its view; onDestroy undoes this.
        mManager = DataManager.getManager(PtManager.class);
        mManager.attach(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pt_setup, container, false);
        initUi(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.detachAllManagersFrom(this);
    }

    private void initUi(View view) {
        mWeightEt = view.findViewById(R.id.field_edit_text_weight);
        mHeightTv = view.findViewById(R.id.field_text_height);
        mGenderTv = view.findViewById(R.id.field_gender);
        mWorkTv = view.findViewById(R.id.field_work);
        mGoalTv = view.findViewById(R.id.field_goal);
        mDietTv = view.findViewById(R.id.field_diet);
        mTextBottomInfo = view.findViewById(R.id.text_bottom_info);

        // Weight setup
        InputFilter[] weightFilters = new InputFilter[]{new DecimalDigitsInputFilter(3, 1)};
        // The filter goes on the inner TextView returned by getTextView(), since that is where the
        // typed characters actually land.
        mWeightEt.getTextView().setFilters(weightFilters);

        // Listeners
        mWeightEt.addTextChangedListener(this);
        mHeightTv.setOnClickListener(this);
        mGenderTv.setOnClickListener(this);
        mWorkTv.setOnClickListener(this);
        mGoalTv.setOnClickListener(this);
        mDietTv.setOnClickListener(this);

        // This fill runs during onCreateView, before the fragment is resumed, so the text
        // watcher's isResumed() guard ignores it and it cannot write back into the record.
        updateUi();
    }

    private void updateUi() {
        PersonalTrainer postQuestionnaire = mManager.getPt();
        // Either a missing trainer or a missing last record leaves the fields as inflated, with no
        // bottom info set.
        if (postQuestionnaire == null) return;
        Record record = postQuestionnaire.last_pt;
        if (record == null) return;

        // A stored 0 means unset, so weight and height show an empty field instead of "0".
        mWeightEt.setText((record.weight == 0) ? null : Utilities.toString(record.weight));
        mHeightTv.setText((record.height == 0) ? null : Utilities.toString(record.height));
        mGenderTv.setText(Record.getLabelFromCode(getContext(), record.gender));
        mWorkTv.setText(Record.getLabelFromCode(getContext(), record.work));
        mGoalTv.setText(Record.getLabelFromCode(getContext(), record.goal));
        mDietTv.setText(Record.getLabelFromCode(getContext(), record.diet));

        setupTextBottomInfo(mTextBottomInfo, R.string.fragment_pt_setup_pager_message);
    }


    //==============================================================================================
    // CLICK
    //==============================================================================================

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Check first the field text height, because it's the only one to no use a Popup.
        if (id == R.id.field_text_height) {

            // The adapter, list and dialog are each built on the first height click and reused on
            // every later one, so the dialog keeps the same RecyclerView instance.
            if (mAdapter == null) {
                mAdapter = new SelectionAdapter<>(getContext(), Lists.range(HEIGHT_MIN, HEIGHT_MAX), null, R.layout.item_base_center, R.id.text);
                mAdapter.setAutoSelection(true, false);
                mAdapter.setSingleSelection(true);
            }
            if (mRv == null) {
                mRv = new RecyclerView(getContext());
                mRv.setLayoutManager(new LinearLayoutManager(getContext()));
                mRv.setMinimumHeight(Utilities.dpToPx(getContext(), 80));
                mRv.setPadding(0, Utilities.dpToPx(getContext(), 16), 0, Utilities.dpToPx(getContext(), 16));
                // This listener is never removed, so it runs on every layout pass and caps the
                // list at 160dp once its measured height goes past that. Below that, the list
                // wraps its content, with a floor of 80dp.
                mRv.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    int maxHeight = Utilities.dpToPx(getContext(), 160);
                    if (mRv.getHeight() > maxHeight) {
                        mRv.getLayoutParams().height = maxHeight;
                    }
                });
                mRv.setAdapter(mAdapter);
            }

            // Select the last height
            PersonalTrainer pt = mManager.getPt();
            // With no record to edit, the method returns before the dialog is built or shown.
            if (pt == null || pt.last_pt == null) return;
            Record record = pt.last_pt;
            // Only an in-range height is preselected and scrolled to. The float is truncated to an
            // int, so 175.0 selects 175. An unset 0 or an out-of-range 230 leaves the previous
            // selection untouched.
            if (record.height != 0 && record.height >= HEIGHT_MIN && record.height <= HEIGHT_MAX) {
                mAdapter.setSelected(new TreeSet<Integer>() {{
                    add((int) record.height);
                }});
                mRv.scrollToPosition(mAdapter.getFirstSelectedPosition());
            }

            if (mHeightDialog == null) {
                mHeightDialog = new AllalioDialogs.Builder(getActivity())
                        .title(R.string.select_height_cm)
                        .view(mRv)
                        .positiveText(R.string.select).positiveClickListener((dialog, which) -> {
                            // The record is looked up again at click time rather than captured,
                            // because this listener is built once and outlives the record seen on
                            // the first click.
                            TreeSet<Integer> selected = mAdapter.getSelected();
                            if (selected.isEmpty()) return;
                            Record r = mManager.getPt().last_pt;
                            // selected.first() is the smallest entry in the TreeSet; with single
                            // selection on, that is the one chosen height.
                            r.height = selected.first();
                            mHeightTv.setText(Utilities.toString(r.height));
                            setCompleted(r.checkSetup());
                        })
                        .neutralText(R.string.cancel)
                        .build();
            }
            mHeightDialog.show();
            // Or create the popup, prepare the $menu variable and show it after.
        } else {
            // The wrapper applies the PopupMenu style to the menu without changing the fragment's
            // own theme.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
            menu = new PopupMenu(wrapper, v);
            switch (id) {
                case R.id.field_gender:
                    menu.inflate(R.menu.pt_setup_gender);
                    break;
                case R.id.field_work:
                    menu.inflate(R.menu.pt_setup_work);
                    break;
                case R.id.field_goal:
                    menu.inflate(R.menu.pt_setup_goal);
                    break;
                case R.id.field_diet:
                    menu.inflate(R.menu.pt_setup_diet);
                    break;
            }

            if (menu != null) {
                menu.setOnMenuItemClickListener(this);
                menu.show();
                // The field only holds the popup between its creation and show(); once shown, the
                // popup is reachable only through its own listener.
                menu = null;
            }
        }
    }


    //==============================================================================================
    // TEXT WATCHER
    //==============================================================================================

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Programmatic setText calls made while the fragment is not resumed, such as the initial
        // fill, are dropped here.
        if (!isResumed()) return; // Ignore text changes while the fragment isn't resumed.

        PersonalTrainer pt = mManager.getPt();
        if (pt == null || pt.last_pt == null) return;
        Record record = pt.last_pt;
        // Identity comparison against the weight field's Editable. Any other watched text skips
        // the parse but still re-runs checkSetup below.
        if (s == mWeightEt.getText()) {
            // Weight is reset to 0 first, so empty or unparsable text leaves the record unset. For
            // example, "72.5" stores 72.5, while "" or "." (which throws NumberFormatException)
            // stores 0.
            record.weight = 0.f;
            if (!mWeightEt.getText().toString().isEmpty()) {
                try {
                    record.weight = Float.parseFloat(mWeightEt.getText().toString());
                } catch (NumberFormatException ignore) {
                }
            }
        }
        setCompleted(record.checkSetup());
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu item title is displayed as is. The stored value is a code derived from the item
        // id through Record.getCodeFromAction.
        CharSequence title = item.getTitle();
        int itemId = item.getItemId();
        int groupId = item.getGroupId();

        PersonalTrainer pt = mManager.getPt();
        // Returning true marks the click as consumed even when there is no record to update.
        if (pt == null || pt.last_pt == null) return true;
        Record r = pt.last_pt;

        // The menu group decides which field changes. An item outside these four groups changes
        // nothing but still triggers the completion check.
        switch (groupId) {
            case R.id.menu_group_gender:
                mGenderTv.setText(title);
                r.gender = Record.getCodeFromAction(getContext(), itemId);
                break;
            case R.id.menu_group_work:
                mWorkTv.setText(title);
                r.work = Record.getCodeFromAction(getContext(), itemId);
                break;
            case R.id.menu_group_goal:
                mGoalTv.setText(title);
                r.goal = Record.getCodeFromAction(getContext(), itemId);
                break;
            case R.id.menu_group_diet:
                mDietTv.setText(title);
                r.diet = Record.getCodeFromAction(getContext(), itemId);
                break;
        }

        setCompleted(r.checkSetup());
        return true;
    }

    //==============================================================================================
    // ABSTRACTS
    //==============================================================================================

    @Override
    public boolean getCompleted(Record record) {
        // Completion is judged on the record the caller passes in, using the same checkSetup rule
        // applied after every edit here.
        return record.checkSetup();
    }



    //==============================================================================================
    // DATA LISTENER
    //==============================================================================================

    @Override
    public void onStartLoading(int requestCode) {

    }

    @Override
    public void onFinishLoading(int requestCode, Object data) {
    }

    @Override
    public void onDataChanged(int requestCode, Object data) {
        // Only request code 72 with a PersonalTrainer payload refreshes the fields. The context
        // check matters because updateUi resolves labels through getContext(), which is null once
        // the fragment is detached.
        if (requestCode == 72 && data instanceof PersonalTrainer) {
            if (getContext() == null) return;
            updateUi();
        }
    }
}
