/*
 * Hosts a generic ListFragment of WeightExo items and opens the weight configuration screen for
 * the WeightWorkoutExo received through its intent. It listens to the superset manager from
 * onCreate until onDestroy. ArrayList payloads from onDataChanged are pushed into the fragment's
 * adapter. Any finished load clears the fragment's refresh indicator. Several callback methods
 * have empty bodies.
 */
package com.allalio.goliazapp.weight.exercise_list.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.ListFragment;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.weight.data.WeightSupersetManager;
import com.allalio.goliazapp.weight.model.WeightExo;
import com.allalio.goliazapp.weight.model.WeightWorkoutExo;
import com.allalio.goliazapp.weight.weight_config.WeightConfigActivity;

import java.util.ArrayList;

@Deprecated
public class WeightExoListActivity extends BaseActivity implements MainFragment.IMainFragmentListener,
        DataManager.IDataListener
{

    public static final String TAG = WeightExoListActivity.class.getSimpleName();
    /**
     * getStartIntent writes this key and onCreate reads it back as a Parcelable WeightWorkoutExo.
     */
    public static final String EXTRA_WORKOUT_WEIGHT = "EXTRA_WORKOUT_WEIGHT";

    private ListFragment<WeightExo> mListFrag;
    private WeightSupersetManager mWeightSupersetManager;

    private WeightWorkoutExo mSelectedWeight;

    public static Intent getStartIntent(Context context, WeightWorkoutExo weightWorkoutExo) {
        Intent intent = new Intent(context, WeightExoListActivity.class);
        intent.putExtra(EXTRA_WORKOUT_WEIGHT, weightWorkoutExo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeightSupersetManager = DataManager.getManager(WeightSupersetManager.class);
        // The listener is attached here and detached in onDestroy before super.onDestroy runs.
        mWeightSupersetManager.attach(this);
        // This is null when the activity was started without the extra, and that null is passed on
        // to WeightConfigActivity.
        mSelectedWeight = getIntent().getParcelableExtra(EXTRA_WORKOUT_WEIGHT);
        setUI();
    }

    @Override
    protected void onDestroy() {
        mWeightSupersetManager.detach(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_exercise_list;
    }

    public void setUI() {

        setToolbarTitle(getResources().getString(R.string.weight_exercises));

        mListFrag = new ListFragment<>();

        // The fragment is added into R.id.fragment_container of the layout returned by
        // getLayoutResource.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mListFrag)
                .commit();
    }

    @Override
    public void handleItem(String action, int id, Object value, Object... extras)
    {
    }

    @Override
    public boolean onItemClick(View view, Object value, int actionType)
    {
        // The clicked value and actionType are ignored; each click opens the configuration screen
        // for the workout exo taken from the intent.
        startActivity(WeightConfigActivity.getStartIntent(this, mSelectedWeight));

        return true;
    }

    @Override
    public void onStartLoading(int id) {

    }

    @Override
    public void onFinishLoading(int id, Object status) {
        // This runs for every request id, so any manager load finishing clears the refresh
        // indicator.
        mListFrag.setRefresh(false);
    }

    @Override
    public void setRefresh(boolean show, int id) {

    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataChanged(int id, Object data) {

        // Only ArrayList payloads reach the adapter; the unchecked cast assumes their elements are
        // WeightExo.
        if (data instanceof ArrayList) {
            ArrayList<WeightExo> weightExoList;
            weightExoList = (ArrayList<WeightExo>) data;
            mListFrag.updateAdapter((ArrayList) weightExoList, true);
        }

    }
}
