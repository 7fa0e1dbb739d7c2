/*
 * Shows one bodyweight list chosen by a name in the start Intent: exercises, workouts, audio or
 * strength. getStartIntent stores one of the public FRAGMENT_ constants as an extra. onCreate
 * reads it, and initFragment turns it first into a position, then into a toolbar title and a
 * fragment placed in the container. The MainFragment.IMainFragmentListener callbacks are empty,
 * and onItemClick returns false.
 */
package com.allalio.goliazapp.bodyweight.bodyweightlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListFragment;
import com.allalio.goliazapp.activities.exercises.exercise_list.view.ExercisesFragment;
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListFragment;
import com.allalio.goliazapp.activities.workout.list.view.WodsFragment;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.BaseFragment;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.utils.Utilities;

@Deprecated
public class BodyweightListActivity extends BaseActivity implements MainFragment.IMainFragmentListener {


    /**
     * Public so callers such as BodyweightFragment pass exactly these values; any other string
     * shows nothing.
     */
    public static final String FRAGMENT_EXERCISES = "FRAGMENT_EXERCISES";
    public static final String FRAGMENT_WORKOUTS = "FRAGMENT_WORKOUTS";
    public static final String FRAGMENT_STRENGTH = "FRAGMENT_STRENGTH";
    public static final String FRAGMENT_AUDIO = "FRAGMENT_AUDIO";
    private static final String FRAGMENT_EXTRA = "FRAGMENT_EXTRA";

    /**
     * fragmentName should be one of the FRAGMENT_ constants; a null or unknown name leaves the
     * container empty.
     */
    public static Intent getStartIntent(Context context, String fragmentName) {
        Intent i = new Intent(context, BodyweightListActivity.class);
        i.putExtra(FRAGMENT_EXTRA, fragmentName);
        return i;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_bodyweight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fragment = getIntent().getStringExtra(FRAGMENT_EXTRA);

        initFragment(fragment);

    }

    private void initFragment(String fragment) {
        BaseFragment f = null;

        if (fragment != null) {

            // Two steps: names map to positions 0–3, and -1 stays for an unknown name, which
            // matches no case below, so f stays null. Example: FRAGMENT_AUDIO gives 2, the title
            // from R.string.audios and an AudioExoListFragment.
            int position = -1;

            switch (fragment) {
                case FRAGMENT_EXERCISES:
                    position = 0;
                    break;
                case FRAGMENT_AUDIO:
                    position = 2;
                    break;
                case FRAGMENT_STRENGTH:
                    position = 3;
                    break;
                case FRAGMENT_WORKOUTS:
                    position = 1;
                    break;
                default:
                    break;
            }

            switch (position) {
                case 1:
                    setToolbarTitle(getResources().getString(R.string.drawer_item_workouts));
                    // Workouts use WodsFragment with false stored as its "ARGUMENT_IGNORE" flag.
                    f = WodsFragment.newInstance(false);
                    break;
                case 0:
                    setToolbarTitle(getResources().getString(R.string.drawer_item_exercises));
                    f = new ExercisesFragment();
                    break;
                case 2:
                    setToolbarTitle(getResources().getString(R.string.audios));
                    f = new AudioExoListFragment();
                    break;
                case 3:
                    // The title comes from the uppercase strength string, lowercased and then
                    // passed through Utilities.capitalize.
                    setToolbarTitle(Utilities.capitalize(getResources().getString(R.string.strength_uppercase).toLowerCase()));
                    f = new StrengthListFragment();
                    break;
            }
        }

        if (f != null) {
            // Replaces whatever is in container_fragment, without a tag.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, f).commit();
        }
    }


    @Override
    public void onRefresh(int viewId) {

    }

    @Override
    public void setRefresh(boolean refresh, int viewId) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleItem(String btnText, int position, Object item, Object... optionals) {

    }

    /**
     * Always returns false, so a caller that checks the result treats the click as not handled.
     */
    @Override
    public boolean onItemClick(View view, Object item, int viewId) {
        return false;
    }
}
