/*
 * Lets the user fill in the profile a PT setup needs (weight, height, gender, work, goal, diet and
 * birthdate) and writes each answer into the LastPT from PtSetupManager.INSTANCE. Weight is typed
 * directly and saved from afterTextChanged. Height opens a PtHeightBottomSheetDialog, and the
 * other choice fields open a BottomSheetDialog listing SetupAlertAdapter items; both report back
 * through onAlertItemClick with a field type. Birthdate goes through BirthdateHelper and returns
 * in onDateSet. After each change a local broadcast reports whether checkSetup() now passes, and
 * onCreate must run before the view is built so birthdateHelper is ready for updateUi().
 */
package com.allalio.goliazapp.pt.setup.setup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.helpers.PtHelper;
import com.allalio.goliazapp.pt.model.LastPT;
import com.allalio.goliazapp.pt.setup.data.PtSetupManager;
import com.allalio.goliazapp.pt.setup.helpers.PtSetupFactory;
import com.allalio.goliazapp.pt.setup.shared.BasePtFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.BirthdateHelper;
import com.allalio.goliazapp.shared.utils.DecimalDigitsInputFilter;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.shared.views.FieldEditText;
import com.allalio.goliazapp.shared.views.FieldTextView;
import com.allalio.goliazapp.users.User;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class SetupPTFragment extends BasePtFragment implements View.OnClickListener, TextWatcher, ISetupAlertAdapter, DatePickerDialog.OnDateSetListener {
    private FieldEditText mWeightEt;
    private FieldTextView mHeightTv;
    private FieldTextView mGenderTv;
    private FieldTextView mWorkTv;
    private FieldTextView mGoalTv;
    private FieldTextView mDietTv;
    private FieldTextView birthdateTv;
    /**
     * Rebuilt on every onClick; only the latest instance is dismissed by onAlertItemClick.
     */
    private BottomSheetDialog bottomDialog;
    private PtHeightBottomSheetDialog heightDialog;

    /**
     * Every write goes through setters on the LastPT that getPtSetup() returns, or through
     * setBirthdate in onDateSet.
     */
    private PtSetupManager ptSetupManager = PtSetupManager.INSTANCE;
    private ScrollView scrollView;
    private View linearToolbar;

    private SessionManager sessionManager;
    private BirthdateHelper birthdateHelper;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.allalio.goliazapp.R.layout.fragment_pt_setup, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = DataManager.getManager(SessionManager.class);
        // Runs before onViewCreated, so birthdateHelper exists by the time updateUi() and the
        // birthdate click use it; it starts from the session user's stored birthdate.
        birthdateHelper = new BirthdateHelper(getContext(), this, sessionManager.getUser().birthdate);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
    }


    private void initScroll(View root) {
        scrollView = root.findViewById(R.id.scrollView);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // Posted so it runs after layout, when getHeight() is measured; for example, a 1000 px
        // tall ScrollView gets a 200 px fading edge.
        scrollView.post(() -> {
            scrollView.setFadingEdgeLength(scrollView.getHeight() / 5);
            scrollView.scrollTo(20, 0);
            scrollView.invalidate();
        });
    }

    private void initUi(View root) {
        mWeightEt = root.findViewById(com.allalio.goliazapp.R.id.field_edit_text_weight);
        mHeightTv = root.findViewById(com.allalio.goliazapp.R.id.field_text_height);
        mGenderTv = root.findViewById(com.allalio.goliazapp.R.id.field_gender);
        mWorkTv = root.findViewById(com.allalio.goliazapp.R.id.field_work);
        mGoalTv = root.findViewById(com.allalio.goliazapp.R.id.field_goal);
        mDietTv = root.findViewById(com.allalio.goliazapp.R.id.field_diet);
        birthdateTv = root.findViewById(com.allalio.goliazapp.R.id.birthFieldTv);
        linearToolbar = root.findViewById(com.allalio.goliazapp.R.id.linear_toolbar);

        initScroll(root);

        InputFilter[] filters = new InputFilter[]{new DecimalDigitsInputFilter(3, 1)};
        mWeightEt.getTextView().setFilters(filters);

        // The watcher is attached before updateUi() fills in the stored weight, but
        // afterTextChanged ignores changes until the fragment is resumed, so that fill neither
        // writes back into the setup nor broadcasts.
        mWeightEt.addTextChangedListener(this);
        mWeightEt.setOnClickListener(this);
        mHeightTv.setOnClickListener(this);
        mGenderTv.setOnClickListener(this);
        mWorkTv.setOnClickListener(this);
        mGoalTv.setOnClickListener(this);
        mDietTv.setOnClickListener(this);
        birthdateTv.setOnClickListener(birthdateClick());
        updateUi();

        // Pushes the toolbar below the status bar by the inset height; for example, a 24 px status
        // bar gives a 24 px top margin.
        ViewCompat.setOnApplyWindowInsetsListener(linearToolbar, (v2, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) linearToolbar.getLayoutParams();
            mlp.setMargins(0, systemBars.top, 0, 0);
            linearToolbar.setLayoutParams(mlp);

            // Removing the listener applies the margin only once, so later inset passes cannot
            // stack it; returning CONSUMED keeps the insets from reaching child views.
            ViewCompat.setOnApplyWindowInsetsListener(linearToolbar, null);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void updateUi() {
        LastPT ptSetup = ptSetupManager.getPtSetup();
        User user = DataManager.getManager(SessionManager.class).getUser();
        // Without a session user nothing is filled in and the fields stay empty.
        if (user == null) return;
        // Zero counts as not set: a weight of 0 leaves the field empty instead of showing 0, and
        // the same rule holds for height.
        mWeightEt.setText(ptSetup.getWeight() == 0 ? null : Utilities.toString(ptSetup.getWeight()));
        mHeightTv.setText(ptSetup.getHeight() == 0 ? null : Utilities.toString(ptSetup.getHeight()));
        mGenderTv.setText(PtHelper.Companion.getLabelFromCode(getContext(), ptSetup.getGender()));
        mWorkTv.setText(PtHelper.Companion.getLabelFromCode(getContext(), ptSetup.getWork()));
        mGoalTv.setText(PtHelper.Companion.getLabelFromCode(getContext(), ptSetup.getGoal()));
        mDietTv.setText(PtHelper.Companion.getLabelFromCode(getContext(), ptSetup.getDiet()));
        // The text comes from birthdateHelper, which holds the date given in onCreate or the one
        // set later in onDateSet.
        if (user.hasBirthdate()) birthdateTv.setText(birthdateHelper.getDate());
    }

    private View.OnClickListener birthdateClick() {
        return view -> {
            // getContext() is null once the fragment is detached, so the click does nothing then;
            // otherwise the host context is cast to Activity.
            Activity activity = (Activity) getContext();
            if (activity == null) return;
            // The keyboard is hidden first so it does not stay over the picker.
            activity.runOnUiThread(() -> {
                Utilities.hideKeyboard(requireActivity());
                birthdateHelper.showBirthdatePicker();
            });
        };
    }
    /**
     * Called after every edit so that listeners for CHECK_PT_COMPLETED_STATUS can track
     * completion; EXTRA_IS_COMPLETED carries checkSetup() of the current setup, and
     * LocalBroadcastManager keeps the intent inside this app process.
     */
    private void sendCompletedBroadcast() {
        LastPT ptSetup = ptSetupManager.getPtSetup();
        Intent broadcastIntent = new Intent("CHECK_PT_COMPLETED_STATUS");
        broadcastIntent.putExtra("EXTRA_IS_COMPLETED", ptSetup.checkSetup());
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    private void setAdapterForBottomDialog(int contentView, int recyclerViewId, int imageViewId, ArrayList<String> data, int fieldType) {
        // Does nothing when no dialog has been built; onClick builds one before calling this.
        if (bottomDialog == null) return;
        bottomDialog.setContentView(contentView);
        // Both ids must exist in contentView, because findViewById returns null otherwise and the
        // listener or layout-manager call below throws.
        RecyclerView recyclerView = bottomDialog.findViewById(recyclerViewId);
        View imageView = bottomDialog.findViewById(imageViewId);
        imageView.setOnClickListener(v -> bottomDialog.dismiss());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment as its ISetupAlertAdapter plus fieldType, the value that
        // the matching case of onAlertItemClick() switches on.
        recyclerView.setAdapter(new SetupAlertAdapter(getContext(), data, this, fieldType));
        bottomDialog.show();
    }

    private void setHeightBottomDialog() {
        LastPT ptSetup = ptSetupManager.getPtSetup();
        // The cast truncates, so a stored 175.9 is passed as "175" and an unset height as "0".
        int currentHeight = (int) ptSetup.getHeight();
        // SETUP_HEIGHT is the type handled by its case in onAlertItemClick().
        heightDialog = new PtHeightBottomSheetDialog(PtSetupFactory.Companion.getHeightList(), this, PTSetupConfig.SETUP_HEIGHT, Integer.toString(currentHeight));
        heightDialog.show(getParentFragmentManager(), "PT_HEIGHT_DIALOG");
    }

    /**
     * Each click builds a new BottomSheetDialog that replaces the previous reference. Field types
     * must match the cases in onAlertItemClick().
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Utilities.hideKeyboard(getActivity());
        int contentView = 0;
        ArrayList<String> adapterList = new ArrayList<>();
        int fieldType = 0;

        // Built before the branch on id, even for weight and height, which never show it.
        bottomDialog = new BottomSheetDialog(getContext(), com.allalio.goliazapp.R.style.BottomSheetAppTheme);

        if (id == com.allalio.goliazapp.R.id.field_edit_text_weight) {
            // Weight is typed in place, so the click only moves focus to its input.
            mWeightEt.requestValueFocus();
        } else if (id == com.allalio.goliazapp.R.id.field_text_height) {
            setHeightBottomDialog();
        } else if (id == com.allalio.goliazapp.R.id.field_gender) {
            contentView = com.allalio.goliazapp.R.layout.dialog_bottom_pt_gender;
            adapterList = PtSetupFactory.Companion.getGenderList(getContext());
            fieldType = PTSetupConfig.SETUP_GENDER;
            setAdapterForBottomDialog(contentView, com.allalio.goliazapp.R.id.recycler_view_pt_setup, R.id.image, adapterList, fieldType);
        } else if (id == com.allalio.goliazapp.R.id.field_work) {
            contentView = com.allalio.goliazapp.R.layout.dialog_bottom_pt_work;
            adapterList = PtSetupFactory.Companion.getWorkList(getContext());
            fieldType = PTSetupConfig.SETUP_WORK;
            setAdapterForBottomDialog(contentView, com.allalio.goliazapp.R.id.recycler_view_pt_setup, R.id.image, adapterList, fieldType);
        } else if (id == com.allalio.goliazapp.R.id.field_goal) {
            contentView = com.allalio.goliazapp.R.layout.dialog_bottom_pt_goal;
            adapterList = PtSetupFactory.Companion.getGoalList(getContext());
            fieldType = PTSetupConfig.SETUP_GOAL;
            setAdapterForBottomDialog(contentView, com.allalio.goliazapp.R.id.recycler_view_pt_setup, R.id.image, adapterList, fieldType);
        } else if (id == com.allalio.goliazapp.R.id.field_diet) {
            contentView = com.allalio.goliazapp.R.layout.dialog_bottom_pt_diet;
            adapterList = PtSetupFactory.Companion.getDietList(getContext());
            fieldType = PTSetupConfig.SETUP_DIET;
            setAdapterForBottomDialog(contentView, com.allalio.goliazapp.R.id.recycler_view_pt_setup, R.id.image, adapterList, fieldType);
        } else {
            setAdapterForBottomDialog(contentView, com.allalio.goliazapp.R.id.recycler_view_pt_setup, R.id.image, adapterList, fieldType);
        }
    }

    /**
     * item is the display label; PtHelper maps it back to the stored code. For SETUP_HEIGHT it
     * must parse as a float, or a NumberFormatException is thrown.
     */
    @Override
    public void onAlertItemClick(String item, int type) {
        LastPT ptSetup = ptSetupManager.getPtSetup();
        switch (type) {
            case PTSetupConfig.SETUP_HEIGHT:
                // Each case shows the label and stores the value PtHelper maps it to, which is the
                // value updateUi() turns back into a label with getLabelFromCode(); height stores
                // the parsed number.
                mHeightTv.setText(item);
                ptSetup.setHeight(Float.parseFloat(item));
                break;
            case PTSetupConfig.SETUP_GENDER:
                mGenderTv.setText(item);
                ptSetup.setGender(PtHelper.Companion.getGenderFromValue(getContext(), item));
                break;
            case PTSetupConfig.SETUP_WORK:
                mWorkTv.setText(item);
                ptSetup.setWork(PtHelper.Companion.getWorkFromValue(getContext(), item));
                break;
            case PTSetupConfig.SETUP_GOAL:
                mGoalTv.setText(item);
                ptSetup.setGoal(PtHelper.Companion.getGoalFromValue(getContext(), item));
                break;
            case PTSetupConfig.SETUP_DIET:
                mDietTv.setText(item);
                ptSetup.setDiet(PtHelper.Companion.getDietFromValue(getContext(), item));
                break;
        }
        // Either dialog can call back here, so both are dismissed, with null checks for one that
        // was never built.
        if (bottomDialog != null) bottomDialog.dismiss();
        if (heightDialog != null) heightDialog.dismiss();
        // The broadcast also runs for a type with no case, which changes nothing in the setup.
        sendCompletedBroadcast();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips text set while the fragment is not resumed, such as the fill from updateUi()
        // during onViewCreated.
        if (!isResumed()) return;
        LastPT ptSetup = ptSetupManager.getPtSetup();

        // Identity check against the weight field's Editable, the only text this fragment watches.
        if (s == mWeightEt.getText()) {
            float weight = 0;
            // Empty text stores 0, which updateUi() shows as an empty field; text that fails to
            // parse, such as ".", also leaves weight at 0, while "72.5" stores 72.5.
            if (!mWeightEt.getText().toString().isEmpty()) {
                try {
                    weight = Float.parseFloat(mWeightEt.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            ptSetup.setWeight(weight);
        }
        sendCompletedBroadcast();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker gives month 0-based, and it is passed to BirthdateHelper unchanged.
        birthdateHelper.setCalendarDate(year, month, dayOfMonth);

        // The server-format string is saved to both the PT setup and the session, while the field
        // shows the display format from getDate().
        String birthdate = birthdateHelper.getDateForServer();

        ptSetupManager.setBirthdate(birthdate);
        sessionManager.setBirthdate(birthdate);

        birthdateTv.setText(birthdateHelper.getDate());

        sendCompletedBroadcast();
    }
}
