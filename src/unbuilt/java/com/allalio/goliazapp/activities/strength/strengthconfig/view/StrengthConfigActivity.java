/*
 * Screen for configuring a strength exercise before starting it. The user picks a level on a
 * horizontal bar, sees the matching repetition counts and points, and can start the workout or
 * open its video. The activity only builds the presenter in onCreate and then acts as a passive
 * view. The presenter decides what to show and calls back the StrengthConfigView methods, while
 * bar selections, menu taps and start clicks are forwarded to it. The bound views are only filled
 * once initUi runs ButterKnife.bind, so the other view methods rely on it being called first.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.strength.strengthconfig.helpers.StrengthWorkoutFactory;
import com.allalio.goliazapp.activities.strength.strengthconfig.presentation.StrengthConfigPresenter;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.utils.DimensionUtils;
import com.allalio.goliazapp.video.VideoActivity;
import com.allalio.goliazapp.views.FontTextView;
import com.allalio.goliazapp.views.LinearBar;

import java.util.ArrayList;

public class StrengthConfigActivity extends BaseActivity implements StrengthConfigView, LinearBar.ISelectListener {


    @BindView(R.id.linear_bar_rep)
    LinearBar levelBar;
    @BindView(R.id.text_pb_value)
    FontTextView mPbTv;
    @BindView(R.id.level_rv)
    RecyclerView mLevelRv;
    @BindView(R.id.bottom_rep_view)
    LinearLayout mBottomRepView;
    @BindView(R.id.exo_type_tv)
    FontTextView mTypeTv;
    @BindView(R.id.level_title_tv)
    FontTextView mlevelTitleTv;
    @BindView((R.id.points_tv))
    FontTextView mPointsTv;
    @BindView(R.id.text_next)
    FontTextView mStartTv;

    private static final String EXTRA_EXO = "EXTRA_EXO";

    private RepsAdapter mRepsAdapter;
    private StrengthConfigPresenter mPresenter;

    public static Intent getStartIntent(Context context, StrengthExo strengthExo) {
        Intent intent = new Intent(context, StrengthConfigActivity.class);
        intent.putExtra(EXTRA_EXO, strengthExo);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_strength_config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrengthExo exo = getIntent().getParcelableExtra(EXTRA_EXO);
        StrengthWorkoutFactory strengthWorkoutFactory = new StrengthWorkoutFactory(getApplicationContext());
        RouterHelper router = new RouterHelper(this);

        // The presenter receives the exercise from the intent, a router and a workout factory. It
        // is initialized right away, so the menu callbacks below always find it set.
        mPresenter = new StrengthConfigPresenter(this, exo, router, strengthWorkoutFactory);
        mPresenter.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        boolean hasMedia = mPresenter.hasMedia();
        boolean hasVideo = mPresenter.hasVideo();

        MenuInflater inflater = getMenuInflater();
        // With no media, no menu is inflated. With media, hasVideo chooses between the play-video
        // menu and the video menu.
        if (hasMedia) {
            inflater.inflate(hasVideo ? R.menu.menu_play_video :
                    R.menu.menu_video, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the play action is handled here; every other item goes to the base activity.
        if (id != R.id.action_play) {
            return super.onOptionsItemSelected(item);
        }
        mPresenter.goToVideoActivity();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void initUi() {
        ButterKnife.bind(this);
        mStartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onStartClick();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void setPb(boolean isVideo, int level) {
        if (isVideo) {
            // Only the video case changes anything. The bold font is loaded from assets on each
            // call, and the level, for example 3, is shown at 26sp. Otherwise the field keeps its
            // layout content.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat/Montserrat-Bold.otf");
            mPbTv.setTypeface(typeface);
            mPbTv.setTextSize(26);
            mPbTv.setText(getString(R.string.level, level));
        }
    }

    @Override
    public void setPoints(int points) {
        // For example, 120 points gives "120 " followed by the localized points word.
        mPointsTv.setText(points + " " + getString(R.string.points));
    }

    @Override
    public void initLevelBar(ArrayList<Integer> list, int defaultLevel) {
        levelBar.addTitles(list, R.layout.item_bar_rep, null);
        levelBar.keepSelectCenter(true);
        levelBar.setSingleSelect(true, true);
        levelBar.setAutoSelect(true, false);
        levelBar.setOnSelectListener(this);
        // Levels are 1-based while bar positions start at 0. Level 3 selects position 2, and
        // itemSelected adds the 1 back.
        levelBar.selectItem(defaultLevel - 1);
    }

    @Override
    public void initRepsList(ArrayList<Integer> list) {
        mLevelRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Every cell gets the same width, computed from the screen width so the whole list fits
        // across.
        mRepsAdapter = new RepsAdapter(list, getWidth(list.size()));
        mLevelRv.setAdapter(mRepsAdapter);
    }

    @Override
    public void setLevelTitle(int level) {
        mlevelTitleTv.setText(getString(R.string.level, level));
    }

    public int getWidth(int size) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen width minus 34dp is shared equally. For example, a 1080 px screen with 34dp
        // at 102 px and 6 items gives 978 / 6 = 163 px.
        return Math.round((displaymetrics.widthPixels - DimensionUtils.convertDpToPixel(34)) / size);
    }

    @Override
    public void setTypeLabel(boolean withReps) {
        if (withReps) {
            mTypeTv.setText(getString(R.string.Reps));
        } else {
            String seconds = getString(R.string.seconds_uppercase);
            // Keeps the first character and lowercases the rest, so "SECONDS" becomes "Seconds".
            mTypeTv.setText(seconds.substring(0, 1) + seconds.substring(1).toLowerCase());
        }
    }

    @Override
    public void navigateToVideoActivity(int exerciseId, String title) {
        startActivity(VideoActivity.getStartingIntent(this, exerciseId, title));
    }

    @Override
    public void navigateToWorkoutActivity(StrengthExo exo, Workout workout, int jumpToLevel,
                                          int orientationMode, boolean autoOrientation, boolean randomWorkout) {
        // Hands navigation back to the presenter with all arguments unchanged.
        mPresenter.navigateToStrengthActivity(exo, workout, jumpToLevel, orientationMode, autoOrientation, randomWorkout);
    }

    @Override
    public void itemSelected(LinearBar bar, View view, int position) {
        // Converts the 0-based position to a level, then asks the presenter to refresh the points
        // for it.
        mPresenter.setLevel(position + 1);
        mPresenter.setPoints();
    }
}
