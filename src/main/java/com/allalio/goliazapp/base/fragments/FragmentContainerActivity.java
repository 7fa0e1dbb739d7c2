/*
 * Shows a single list screen picked by a string tag carried in the start intent. getStartIntent
 * stores the tag; onCreate reads it back, initFragment turns it into the matching fragment and
 * loadFragment puts that fragment into the layout's only container. The same tag string becomes
 * the toolbar title, so it serves as both a routing key and a visible label.
 */
package com.allalio.goliazapp.base.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListFragment;
import com.allalio.goliazapp.activities.exercises.exercise_list.view.ExercisesFragment;
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListFragment;
import com.allalio.goliazapp.activities.weights.supersets.exercise_list.view.SupersetsExoListFragment;
import com.allalio.goliazapp.activities.weights.supersets.supersets_list.view.SupersetWodsListFragment;
import com.allalio.goliazapp.activities.workout.list.view.WorkoutsFragment;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.main.interfaces.IFragmentListener;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;

public class FragmentContainerActivity extends BaseActivity implements IFragmentListener {


    /**
     * Intent extra key shared by getStartIntent, which writes the tag, and onCreate, which reads
     * it.
     */
    private static final String EXTRA_TAG = "EXTRA_TAG";


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_fragment_container;
    }

    /**
     * Pass one of the tags matched in initFragment; any other value still opens the activity and
     * becomes the title, but leaves the container empty.
     */
    public static Intent getStartIntent(Context context, String fragmentTag) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra(EXTRA_TAG, fragmentTag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: getStringExtra gives null when it is missing, and a switch on
        // a null String throws NullPointerException.
        String fragmentTag = getIntent().getStringExtra(EXTRA_TAG);
        initFragment(fragmentTag);
        // The title is the raw tag, so "Weight Supersets Exos" is shown exactly as written.
        setToolbarTitle(fragmentTag);
    }


    private void initFragment(String fragmentTag) {
        BaseFragment fragment = null;
        // Tags match by exact, case-sensitive string equality, so "running" does not select the
        // "Running" case.
        switch (fragmentTag) {
            case "Strength":
                fragment = new StrengthListFragment();
                break;
            case "Workouts":
                fragment = new WorkoutsFragment();
                break;
            case "Exercises":
                fragment = new ExercisesFragment();
                break;
            case "Weight Supersets":
                fragment = new SupersetWodsListFragment();
                break;
            case "Weight Supersets Exos":
                fragment = new SupersetsExoListFragment();
                break;
            case "Running":
                // Running and Cycling share one list fragment from FragmentRouterHelper, told
                // apart by a localized title and the number 2 here or 3 below.
                fragment = FragmentRouterHelper.getCrosstrainingListFragment(getString(R.string.running), 2);
                break;
            case "Cycling":
                fragment = FragmentRouterHelper.getCrosstrainingListFragment(getString(R.string.cycling), 3);
                break;
            case "Audios":
                fragment = new AudioExoListFragment();
                break;
            default: break;
        }
        // An unmatched tag leaves fragment null, so no transaction is started.
        if(fragment != null) {
            loadFragment(fragment, fragmentTag);
        }
    }

    public void loadFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment_container holds, and the tag lets the fragment be
        // found later with findFragmentByTag.
        transaction.replace(R.id.fragment_container, fragment, tag);
        // commit schedules the change rather than running it at once; when it is called from
        // onCreate the state has not been saved yet, so it does not throw.
        transaction.commit();
    }

    /******************************************************************************************************/
    /******************************************** IFragmentListener ***************************************/
    /******************************************************************************************************/

    @Override
    public void selectNavigationViewOn(int i) {

    }

    @Override
    public void replaceWithNewFragmentInto(int containerId, Fragment fragment, String tag) {

    }

    @Override
    public void pushNewFragmentInto(int containerId, Fragment fragment, String tag) {

    }

    @Override
    public void finishFragmentOn(int where) {
    }

    @Override
    public void showPageOnTab(int where) {

    }

    @Override
    public void updateNavigationTitle(String title, String subtitle, int position) {

    }

    @Override
    public void logout() {

    }
}
