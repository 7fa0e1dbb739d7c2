/*
 * Hosts one list fragment chosen by a string tag passed in the start Intent, optionally with a
 * WeightWorkoutExo for the weight superset exercise list. The static getStartIntent methods write
 * the tag and optional workout as extras. onCreate reads them back, builds the matching fragment
 * and uses the tag itself as the toolbar title. The IFragmentListener callbacks have empty bodies,
 * so hosted fragments get no navigation, title or logout handling from this activity.
 */
package com.allalio.goliazapp.base.fragment_container.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListFragment;
import com.allalio.goliazapp.activities.exercises.exercise_list.view.ExercisesFragment;
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListFragment;
import com.allalio.goliazapp.activities.workout.list.view.WorkoutsFragment;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;
import com.allalio.goliazapp.weight.exercise_list.view.WeightExoListFragment;
import com.allalio.goliazapp.weight.model.WeightWorkoutExo;
import com.allalio.goliazapp.weight.wods_list.WeightWodsListFragment;

import timber.log.Timber;

public class FragmentContainerActivity extends BaseActivity implements IFragmentListener {


    /**
     * Extra keys shared by both getStartIntent methods and onCreate.
     */
    private static final String EXTRA_TAG = "EXTRA_TAG";
    private static final String EXTRA_WEIGHT = "EXTRA_WEIGHT";
    /**
     * The workout travels as a Parcelable extra; only the "Weight Supersets Exos" tag uses it.
     */
    public static Intent getStartIntent(Context context, String tag, WeightWorkoutExo workout) {
        Timber.d("TimberLog getStartIntent: " + workout);
        Intent i = new Intent(context, FragmentContainerActivity.class);
        i.putExtra(EXTRA_TAG, tag);
        i.putExtra(EXTRA_WEIGHT, workout);
        return i;
    }
    /**
     * Without the workout extra, getParcelableExtra in onCreate returns null, which then reaches
     * WeightExoListFragment.newInstance if the tag is "Weight Supersets Exos".
     */
    public static Intent getStartIntent(Context context, String tag) {
        Intent i = new Intent(context, FragmentContainerActivity.class);
        i.putExtra(EXTRA_TAG, tag);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getIntent().getStringExtra(EXTRA_TAG);
        WeightWorkoutExo weight = getIntent().getParcelableExtra(EXTRA_WEIGHT);
        initFragment(tag, weight);
        // The raw tag, for example "Running", becomes the toolbar title.
        setToolbarTitle(tag);

    }


    private void initFragment(String tag, WeightWorkoutExo weight) {

        BaseFragment fragment = null;

        // Switching on a null String throws NullPointerException, so callers must set EXTRA_TAG. A
        // tag not listed here, or differing in case, leaves fragment null.
        switch (tag) {
            case "Workouts": fragment = new WorkoutsFragment(); break;
            case "Exercises": fragment = new ExercisesFragment(); break;
            case "Audios": fragment = new AudioExoListFragment(); break;
            case "Strength": fragment = new StrengthListFragment(); break;
            // Running and Cycling share one crosstraining list builder, distinguished by the
            // localized label and the numbers 2 and 3.
            case "Running": fragment = FragmentRouterHelper.getCrosstrainingListFragment(getString(R.string.running), 2); break;
            case "Cycling": fragment = FragmentRouterHelper.getCrosstrainingListFragment(getString(R.string.cycling), 3); break;
            case "Weight Supersets": fragment = new WeightWodsListFragment(); break;
            case "Weight Supersets Exos": fragment = WeightExoListFragment.newInstance(weight); break;
        }

        // An unmatched tag loads nothing and leaves the container empty.
        if (fragment != null) {
            loadFragment(fragment, tag);
        }
    }

    public void loadFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in the container and registers the new one under
        // tag, so it can later be found by that same string.
        ft.replace(R.id.fragment_container, fragment, tag);
        ft.commit();
    }

    /**
     * This host ignores the IFragmentListener requests from its fragments; these bodies are
     * intentionally empty.
     */
    @Override
    public void pushNewFragmentInto(int containerId, Fragment fragment, String tag) {

    }

    @Override
    public void replaceWithNewFragmentInto(int containerId, Fragment fragment, String tag) {

    }

    @Override
    public void updateNavigationTitle(String name, String responseUnit, int fragment) {

    }

    @Override
    public void finishFragmentOn(int containerId) {

    }

    @Override
    public void selectNavigationViewOn(int item) {

    }

    @Override
    public void showPageOnTab(int position) {

    }

    @Override
    public void logout() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_fragment_container;
    }
}
