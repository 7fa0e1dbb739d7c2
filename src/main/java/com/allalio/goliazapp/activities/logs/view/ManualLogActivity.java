/*
 * Screen for logging a crosstraining exercise by hand. getStartIntent puts the crosstrain as a
 * Parcelable extra plus two flags. onCreate binds views with ButterKnife, reads the extras and
 * builds ManualLogPresenter, which fills the screen through the ManualLogView methods. The
 * duration and distance rows open TimeDialogFragment or InputTextDialogFragment. Those dialogs
 * find this activity through getListener or getNumberListener and report back through setTime or
 * setValue, which pass the values to the presenter. Save validates the fields, marks the
 * crosstrain manual and opens the save screen.
 */
package com.allalio.goliazapp.activities.logs.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.logs.presentation.ManualLogPresenter;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.helpers.DialogsHelper;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

public class ManualLogActivity extends BaseActivity implements ManualLogView, TimeDialogFragment.ISetTimeListener, TimeDialogFragment.IGetListener, InputTextDialogFragment.ISetValueListener, InputTextDialogFragment.IGetListener, IBlackAndWhiteButton {

    /**
     * Extra keys shared by getStartIntent, which writes them, and onCreate, which reads them.
     */
    private static final String EXTRA_CROSSTRAIN = "EXTRA_CROSSTRAIN";
    private static final String EXTRA_WITH_DISTANCE = "EXTRA_WITH_DISTANCE";
    private static final String EXTRA_WITH_MESSAGE = "EXTRA_WITH_MESSAGE";

    @BindView(R.id.text_title) FontTextView titleTv;
    @BindView(R.id.text_duration_value) FontTextView durationTv;
    @BindView(R.id.view_separator) View separator;
    @BindView(R.id.text_distance_value) FontTextView distanceTv;
    @BindView(R.id.linear_distance) LinearLayout distanceContainer;
    @BindView(R.id.notice_text_view) FontTextView noticeTv;
    @BindView(R.id.button_save) BlackAndWhiteButton saveBtn;

    private ManualLogPresenter presenter;

    Unbinder unbinder;

    public static Intent getStartIntent(Context context, ICrosstrain crosstrain, boolean withDistance, boolean isMessageVisible) {
        Intent intent = new Intent(context, ManualLogActivity.class);
        intent.putExtra(EXTRA_CROSSTRAIN, crosstrain);
        intent.putExtra(EXTRA_WITH_DISTANCE, withDistance);
        intent.putExtra(EXTRA_WITH_MESSAGE, isMessageVisible);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_manual_log;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before saveBtn is used and before presenter.initialize writes to the
        // bound views. The unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);

        setToolbarTitle(R.string.activity_crosstraining_log_title);

        // Missing flag extras default to false. A missing crosstrain extra gives null here, and
        // the presenter constructor calls getDistance on it.
        ICrosstrain crosstrain = getIntent().getParcelableExtra(EXTRA_CROSSTRAIN);
        boolean withDistance = getIntent().getBooleanExtra(EXTRA_WITH_DISTANCE, false);
        boolean isMessageVisible = getIntent().getBooleanExtra(EXTRA_WITH_MESSAGE, false);

        SaveRouter router = new SaveRouter(this);

        saveBtn.setTitle(getString(R.string.save).toUpperCase());
        saveBtn.setClickListener(this);

        // The field is assigned before initialize because setLogTitle, which initialize calls,
        // reads presenter.isWithDistance.
        presenter = (new ManualLogPresenter(this, router, crosstrain, withDistance, isMessageVisible));
        presenter.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.linear_distance, R.id.linear_duration})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_distance:
                // The chosen number comes back through getNumberListener into setValue.
                InputTextDialogFragment
                        .newInstance(
                                8,
                                -1,
                                getString(R.string.activity_crosstraining_log_distance_label),
                                getString(R.string.distance_in_meters),
                                2
                        )
                        .show(getSupportFragmentManager(), "");
                break;
            case R.id.linear_duration:
                // The chosen time comes back through getListener into setTime.
                TimeDialogFragment.newInstance(3).show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void setLogTitle(ICrosstrain crosstrain) {
        String title;
        // An Exercise logged with distance gets its manual-log name; anything else shows its plain
        // name, both upper-cased.
        if (crosstrain instanceof Exercise && presenter.isWithDistance()) {
            title = ((Exercise) crosstrain).getNameForManualLog(this).toUpperCase();
        } else {
            title = crosstrain.getName().toUpperCase();
        }
        titleTv.setText(title);

    }

    @Override
    public void setDistance(boolean isVisible, boolean isEnabled, String distance) {
        // GONE hides the distance row and its separator without leaving space. Clickability is set
        // separately from visibility.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        distanceContainer.setClickable(isEnabled);
        distanceContainer.setVisibility(visible);
        separator.setVisibility(visible);
        distanceTv.setText(distance);
    }

    @Override
    public void setTime(String formattedTime, int totalSeconds, int requestCode) {
        // The request code is ignored, since only one time dialog is opened.
        presenter.setDuration(formattedTime, totalSeconds);
    }


    @Override
    public void setValue(Object value, int requestCode) {
        // Values that are not Integer are ignored and leave the distance unchanged.
        if (value instanceof Integer) {
            int metersSelected = (int) value;
            presenter.setDistance(metersSelected);
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public TimeDialogFragment.ISetTimeListener getListener() {
        return this;
    }

    @Override
    public InputTextDialogFragment.ISetValueListener getNumberListener() {
        return this;
    }

    @Override
    public void onButtonClick(int buttonId) {
        // saveBtn is the only button given this listener in onCreate, so buttonId is not checked.
        onSaveClick();
    }

    private void onSaveClick() {
        if (presenter.fieldAreEmpty()) {
            // With a preset distance, only the duration can be missing, so the message asks for
            // it; otherwise the general error message is shown.
            String message = presenter.getMetersToComplete() > 0
                    ? getString(R.string.activity_crosstraining_log_fill_duration)
                    : getString(R.string.activity_crosstraining_log_error_message);

            DialogsHelper.showSimpleMessage(this, "", message, getString(R.string.ok_uppercase));
            return;
        }
        // The manual flag is set only after validation passes, just before leaving for the save
        // screen.
        presenter.setManual(true);
        presenter.navigateToSaveActivity();
    }

    @Override
    public void updateDurationTextValueWith(String duration) {
        durationTv.setText(duration);
    }

    @Override
    public void updateMessageVisibility(boolean isVisible) {
        // INVISIBLE keeps the notice's space in the layout, unlike the GONE used for the distance
        // row.
        int visibility = (isVisible) ? View.VISIBLE : View.INVISIBLE;
        noticeTv.setVisibility(visibility);
    }
}
