/*
 * Hosts the crosstraining config screen and implements CrosstrainingConfigView for its presenter.
 * getStartIntent packs the wod and a type into the intent. onCreate binds the views, builds the
 * presenter from those extras, sets up the UI and then asks the presenter to initialize, which
 * fills the views through the setters below. The Next button and the log menu item forward to the
 * presenter's navigation methods. onDestroy clears the bindings and detaches the presenter from
 * its data source.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.config.presentation.CrosstrainingConfigPresenter;
import com.allalio.goliazapp.activities.crosstraining.config.view.adapter.ConfigCrossExosAdapter;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.shared.decorations.SpaceDividerItemDecoration;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton;

import java.util.ArrayList;

public class CrosstrainingConfigActivity extends BaseActivity implements CrosstrainingConfigView, IBlackAndWhiteButton {

    private static final String EXTRA_WOD = "EXTRA_WOD";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private static final int LAYOUT = R.layout.activity_crosstraining_config;

    /**
     * The wod travels as a Parcelable extra and the type as an int; onCreate reads both back,
     * using -1 for a missing type.
     */
    public static Intent getStartIntent(Context context, Workout wod, int type) {

        Intent intent = new Intent(context, CrosstrainingConfigActivity.class);

        intent.putExtra(EXTRA_WOD, wod);
        intent.putExtra(EXTRA_TYPE, type);

        return intent;
    }


    @BindView(R.id.layoutContainer) CoordinatorLayout layoutContainer;

    @BindView(R.id.background_image_view) ImageView bgIv;

    @BindView(R.id.text_points_value) FontTextView pointsTv;

    @BindView(R.id.text_pb_title) FontTextView pbTitleTv;

    @BindView(R.id.text_pb_value) FontTextView pbValueTv;

    @BindView(R.id.workouts_title_view) FontTextView workoutTitleTv;

    @BindView(R.id.distance_text_view) FontTextView distanceTv;

    @BindView(R.id.recyclerView) RecyclerView exosRv;

    @BindView(R.id.nextBtn) BlackAndWhiteButton nextBtn;

    @BindView(R.id.progress_bar) ProgressBar progressBar;

    private ConfigCrossExosAdapter adapter;
    /**
     * Created in onCreate before initUi, because setBackground reads its type.
     */
    private CrosstrainingConfigPresenter presenter;

    Unbinder unbinder;


    /**
     * Must run before presenter.initialize, whose notifyExosChanged call writes into this adapter.
     */
    private void initAdapter() {

        adapter = new ConfigCrossExosAdapter();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        exosRv.setLayoutManager(layoutManager);
        exosRv.addItemDecoration(new SpaceDividerItemDecoration(5));
        exosRv.setAdapter(adapter);
    }

    private void initNextBtn() {

        nextBtn.setTitle(getString(R.string.next).toUpperCase());
        nextBtn.setClickListener(this);
    }

    private void initUi() {

        setBackground();
        setWorkoutText();
        initAdapter();
        initNextBtn();
    }

    private void setBackground() {

        // Type 2 selects the running background; every other value, including the -1 default,
        // selects cycling.
        int resId = presenter.getType() == 2 ? R.drawable.bg_cross_config_running : R.drawable.bg_cross_config_cycling;

        bgIv.setImageResource(resId);
    }

    private void setWorkoutText() {

        // Passing null uses the platform default typeface in italic style.
        workoutTitleTv.setTypeface(null, Typeface.ITALIC);
    }

    @Override
    protected int getLayoutResource() {

        return LAYOUT;
    }

    @Override
    public void notifyExosChanged(ArrayList<WorkoutExo> exos) {

        adapter.updateData(exos);
    }

    @Override
    public void onButtonClick(int id) {

        // The click id is ignored because Next is the only button given this listener.
        presenter.navigateToCrossWodActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding comes first so the view fields are set before initUi and the presenter touch
        // them.
        unbinder = ButterKnife.bind(this);

        Workout wod = getIntent().getParcelableExtra(EXTRA_WOD);
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1);
        RouterHelper router = new RouterHelper(this);

        presenter = new CrosstrainingConfigPresenter(this, router, wod, type);

        initUi();

        // Runs last, because the adapter and views from initUi must exist before the presenter
        // fills them.
        presenter.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crosstraining_log, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding nulls the view fields, which is why setLoading checks for null.
        unbinder.unbind();

        // Detaching stops further load callbacks from reaching this destroyed activity.
        presenter.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_log) {

            // Does nothing until the workout is built, and the event still falls through to the
            // superclass.
            presenter.navigateToManualLogActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setDistance(String distance) {

        distanceTv.setText(distance);
    }

    @Override
    public void setLoading(boolean isLoading) {

        // Guards against callbacks after unbinding, when these fields are null.
        if (layoutContainer == null || progressBar == null) return;

        // The content and the progress bar are shown exclusively: one is visible and the other is
        // gone.
        int progressVisibility = isLoading ? View.VISIBLE : View.GONE;
        int layoutVisibility = isLoading ? View.GONE : View.VISIBLE;

        layoutContainer.setVisibility(layoutVisibility);
        progressBar.setVisibility(progressVisibility);
    }

    @Override
    public void setPb(boolean hasPb, String pbTime) {

        // Without a personal best the value view is hidden and the title reads as not performed,
        // though the formatted time is still set on the hidden view.
        int goalVisibility = hasPb ? View.VISIBLE : View.GONE;
        int resId = hasPb ? R.string.personal_best : R.string.not_performed;

        pbValueTv.setVisibility(goalVisibility);
        pbTitleTv.setText(resId);
        pbValueTv.setText(pbTime);
    }

    @Override
    public void setPoints(int points) {

        pointsTv.setText(String.valueOf(points));
    }

    @Override
    public void setTitle(String title) {

        // Routes the workout name to the toolbar title.
        setToolbarTitle(title);
    }
}
