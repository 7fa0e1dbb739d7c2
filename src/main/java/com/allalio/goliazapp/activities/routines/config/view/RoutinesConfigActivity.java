/*
 * Screen that lists a warm-up or cool-down routine before it starts, showing its time, points and
 * exercises. onCreate binds the views, sets up the Next button, reads the workout and type from
 * the intent and hands them to a RoutinesConfigPresenter. The presenter fills the screen and
 * toggles loading through the RoutinesConfigView methods. Clicking Next asks the presenter to
 * navigate. onDestroy releases the view bindings and the presenter's listener.
 */
package com.allalio.goliazapp.activities.routines.config.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.routines.config.presentation.RoutinesConfigPresenter;
import com.allalio.goliazapp.activities.routines.config.view.adapter.RoutineAdapter;
import com.allalio.goliazapp.activities.routines.helpers.RoutinesRouter;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import java.util.ArrayList;

public class RoutinesConfigActivity extends BaseActivity implements RoutinesConfigView, IBlackAndWhiteButton {
    private static final String EXTRA_WOD = "EXTRA_WOD";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final int LAYOUT = R.layout.activity_routines_config;
    @BindView(R.id.layoutContainer)
    NestedScrollView layoutContainer;
    @BindView(R.id.time_text_value)
    FontTextView timeTv;
    @BindView(R.id.text_points_value)
    FontTextView pointsTv;
    @BindView(R.id.workouts_title_view)
    FontTextView workoutsTitle;
    @BindView(R.id.time_title)
    FontTextView timeTitleTv;
    @BindView(R.id.nextBtn)
    BlackAndWhiteButton nextBtn;
    @BindView(R.id.recycler_view)
    RecyclerView rV;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    Unbinder unbinder;
    RoutineAdapter exoAdapter;
    RoutinesConfigPresenter presenter;

    /**
     * Packs the workout as a parcelable extra and the routine type as an int extra. onCreate reads
     * both back under the same keys.
     */
    public static Intent getStartIntent(Context context, Workout wod, int type) {
        Intent intent = new Intent(context, RoutinesConfigActivity.class);
        intent.putExtra(EXTRA_WOD, wod);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    private void initNextBtn() {
        // The activity itself is the click listener, so taps arrive in onButtonClick.
        nextBtn.setTitle(getString(R.string.next).toUpperCase());
        nextBtn.enabledGradient(true);
        nextBtn.setClickListener(this);
    }

    private void initUi() {
        initNextBtn();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }


    @Override
    public void initToolbarTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void initWorkoutTitle(int type) {
        String workoutTypename = "";
        // Only cooldown and warm-up get a label. Any other type, including -1 from a missing
        // extra, leaves the name empty, so the time title becomes a space followed by the time
        // string.
        switch (type) {
            case Workout.TYPE_COOLDOWN:
                workoutTypename = getString(R.string.cooldown);
                break;
            case Workout.TYPE_WARMUP:
                workoutTypename = getString(R.string.warmup);
                break;
        }
        String timeTitle = workoutTypename + " " + getString(R.string.time);
        timeTitleTv.setText(timeTitle);
        workoutsTitle.setText(workoutTypename);
    }

    @Override
    public void onButtonClick(int id) {
        presenter.navigateToStartActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initUi and the presenter, since both touch the bound views.
        unbinder = ButterKnife.bind(this);
        initUi();
        Workout wod = getIntent().getParcelableExtra(EXTRA_WOD);
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        RoutinesRouter routinesRouter = new RoutinesRouter(this);
        presenter = new RoutinesConfigPresenter(this, wod, type, routinesRouter);
        // initialize may render immediately or only switch to the loading state, finishing later
        // through the presenter's load callback.
        presenter.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        presenter.onDestroy();
    }

    @Override
    public void setLoading(boolean loading) {
        // The view fields are null after unbind, and in that case the visibility change is
        // skipped.
        if (this.layoutContainer != null && this.progressBar != null) {
            // The content and the progress bar always get opposite visibilities.
            int layoutVisibility = loading ? View.GONE : View.VISIBLE;
            int progressBarVisibility = loading ? View.VISIBLE : View.GONE;
            layoutContainer.setVisibility(layoutVisibility);
            progressBar.setVisibility(progressBarVisibility);
        }
    }

    @Override
    public void setPoints(int points) {
        pointsTv.setText(String.valueOf(points));
    }

    @Override
    public void setWorkoutList(ArrayList<WorkoutExo> workoutExos, Workout wod) {
        // A new adapter and layout manager are created on every call. The adapter keeps the given
        // list itself rather than a copy.
        exoAdapter = new RoutineAdapter(workoutExos, new GlideHelper(this), this);
        LinearLayoutManager lM = new LinearLayoutManager(this);
        rV.setLayoutManager(lM);
        rV.setAdapter(exoAdapter);
    }

    @Override
    public void setWorkoutTime(int time) {
        timeTv.setText(DateTimeUtils.getTimeFormatted(time));

    }

}
