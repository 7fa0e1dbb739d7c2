/*
 * Screen for running one crosstraining exercise, taking the exercise from the start intent or
 * saved state and the target meters from the intent. It builds a presenter around them and
 * implements the display calls the presenter and base activity make. The base class drives the
 * tracking service. This class chooses which service to start, supplies the notification view,
 * quit message and quit rule, and reacts to the start button. When the session ends it copies
 * distance, time and coordinates into the exercise through the presenter and opens the save
 * screen.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.exercise.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.activity.base.view.BaseCrosstrainingActivity;
import com.allalio.goliazapp.activities.crosstraining.activity.exercise.presentation.CrosstrainingExoPresenter;
import com.allalio.goliazapp.activities.crosstraining.notification.exo.CrossExoNotificationView;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoFreeService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoTrackService;
import com.allalio.goliazapp.activities.crosstraining.service.CrosstrainingService;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.microService.ServiceNotification;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

public class CrosstrainingExoActivity extends BaseCrosstrainingActivity<Exercise,
        CrossExoService.Input, CrosstrainingService.Output>
        implements CrosstrainingExoView, IBlackAndWhiteButton {

    //region FIELDS
    @BindView(R.id.meters_container)
    LinearLayout metersContainer;
    @BindView(R.id.text_meters_complete_value)
    FontTextView metersTv;
    @BindView(R.id.chronometer_total)
    FontChronometer chronometerTotal;
    @BindView(R.id.text_actual_distance_value)
    FontTextView distanceTv;
    @BindView(R.id.button_start_stop)
    BlackAndWhiteButton startBtn;
    @BindView(R.id.manual_log_image_view)
    ImageView manualLogIv;
    @BindView(R.id.bg_image_view)
    ImageView bgIv;

    Unbinder unbinder;

    /**
     * The same key is read back from the saved-state bundle in initUserExercise.
     */
    protected static final String EXTRA_EXERCISE = "EXTRA_EXERCISE";
    protected static final String EXTRA_METERS = "EXTRA_METERS";
    private CrosstrainingExoPresenter exoPresenter;

    //endregion

    public static Intent getStartIntent(Context context, Exercise exercise, int meters) {
        Intent starter = new Intent(context, CrosstrainingExoActivity.class);
        starter.putExtra(EXTRA_EXERCISE, exercise);
        starter.putExtra(EXTRA_METERS, meters);
        return starter;
    }

    //region BINDINGS
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_crosstraining_exercise;
    }

    private void initStartBtn() {
        startBtn.setClickListener(this);
        startBtn.setTitle(getString(R.string.start));
    }
    //endregion

    //region LIFE CYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Exercise userExercise = initUserExercise(savedInstanceState);
        // The -1 default makes the presenter hide the meters container.
        int meters = getIntent().getIntExtra(EXTRA_METERS,-1);

        // Built before super.onCreate; the overrides below dereference exoPresenter, so it must
        // exist before any of them can run.
        exoPresenter = new CrosstrainingExoPresenter(this, userExercise,
                new RouterHelper(this), new SaveRouter(this), meters);
        super.onCreate(savedInstanceState);
        // Bound fields stay null until this runs, so initStartBtn and exoPresenter.initialize,
        // which touch them, must come after.
        unbinder = ButterKnife.bind(this);

        initStartBtn();
        updateUi();
        exoPresenter.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbinding, the view fields are null and the two click listeners are detached.
        unbinder.unbind();
    }

    private Exercise initUserExercise(Bundle savedInstanceState) {
        // On recreation the saved bundle wins over the intent; the result may be null, which
        // getExoValue and initialize tolerate.
        return savedInstanceState != null ? savedInstanceState.getParcelable
                (EXTRA_EXERCISE) : getIntent().getParcelableExtra(EXTRA_EXERCISE);
    }
    //endregion

    //region BASE OVERRIDE
    @Override
    protected int getQuitMessage() {
        return R.string.activity_cross_free_message_give_up_exo;
    }

    @Override
    protected void onServiceConnection() { }

    @Override
    protected ServiceNotification.View<CrosstrainingService.Output> getNotificationView() {
        // An empty name is shown when there is no exercise; time and distance come from the
        // current service input.
        return new CrossExoNotificationView(this, (exoPresenter.getUserExercise() != null) ?
                exoPresenter.getUserExercise().getName() : "", getInput().getTime(), getInput().getDistance());
    }

    @Override
    protected boolean cantQuit() {
        // True only for exercises whose value is above 0, the same test that picks the tracked
        // service in initServiceIntent.
        return exoPresenter.getUserExercise().getValue() > 0;
    }

    @Override
    protected CrosstrainingService.Output initOutput() {
        return new ServiceOutput();
    }

    @Override
    protected void checkStarted() {
        // Only the colour changes here; the button title is set by updateStartState.
        if (hasStarted()) startBtn.setRedScheme();
    }

    @Override
    protected CrossExoService.Input getDefaultInput() {
        return new CrossExoService.DefaultInput();
    }
    //endregion

    @Override
    protected void onFinishAndSend(int distance, int time, String coordinates) {
        // A tracked distance is used only when the exercise has none: with exercise distance 0 and
        // tracked 1200, 1200 is stored, while an existing 5000 is kept.
        if (exoPresenter.getUserExercise().getDistance() <= 0) exoPresenter.setDistance(distance);
        // Time and coordinates are always replaced, and both writes happen before navigating so
        // the save screen receives the final values.
        exoPresenter.setCrosstrain(time,coordinates);
        exoPresenter.navigateToSaveActivity();
    }

    //region SERVICE
    @Override
    protected Intent initServiceIntent() {
        // Value above 0 starts the tracked service, anything else, including a missing exercise,
        // starts the free one.
        return exoPresenter.getExoValue() > 0 ? CrossExoTrackService.getStartingIntent(this,
                exoPresenter.getUserExercise()) : CrossExoFreeService
                .getStartingIntent(this, exoPresenter.getUserExercise());
    }

    //endregion

    //region BUTTON CLICK
    @OnClick({R.id.close_image_view, R.id.manual_log_image_view})
    public void onViewClicked(View view) {
        // Both views reach this method through the listeners installed in the binding class.
        switch (view.getId()) {
            case R.id.close_image_view:
                onBackPressed();
                break;
            case R.id.manual_log_image_view:
                exoPresenter.navigateToManualLog();
                break;
        }
    }

    @Override
    public void onButtonClick(int id) {
        // Only the start button registers this listener (initStartBtn), so the id is not checked.
        onStartClick();
    }
    //endregion

    //region CROSSTRAINING IMPLEMENTATION
    @Override
    public void setMeters(boolean showMeters, String meterText) {
        // INVISIBLE keeps the container's space in the layout, unlike the GONE used for the
        // manual-log icon.
        metersContainer.setVisibility((showMeters) ? View.VISIBLE : View.INVISIBLE);
        metersTv.setText(meterText);
    }

    @Override
    public void setManualLogVisibility(boolean showManualLog) {
        manualLogIv.setVisibility((showManualLog) ? View.VISIBLE:View.GONE);
    }

    @Override
    public void setBackground(boolean showCycling) {
        int resImage = (showCycling) ? R.drawable.bg_cross_config_cycling : R.drawable.bg_cross_config_running;
        bgIv.setImageResource(resImage);
    }

    @Override
    public void setExoTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void updateDistance(String distance) {
        distanceTv.setText(distance);
    }

    @Override
    protected void updateTime(long millis) {
        chronometerTotal.setBase(millis);
    }

    @Override
    protected void updateStartState(boolean isUpdating) {
        // The title reads stop while updating and start otherwise.
        int resText = (isUpdating) ? R.string.stop : R.string.start;
        startBtn.setTitle(getString(resText));
    }

    @Override
    protected void enableStart(boolean enable) {
        startBtn.setEnableState(enable);
    }

    @Override
    protected void onTickUpdate(String tick) {
        // The tick text replaces the button title until updateStartState sets start or stop again.
        startBtn.setTitle(tick);
    }
    //endregion

}
