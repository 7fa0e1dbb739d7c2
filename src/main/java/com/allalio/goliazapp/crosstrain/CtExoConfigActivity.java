/*
 * Sets up a running or cycling crosstraining exercise before it starts, reusing the generic
 * exercise setup screen but offering preset distances in meters instead of reps and hiding the
 * mode selector. The chosen value comes from the inherited exercise in mExo, and the Next action
 * passes that exercise and value to CrosstrainingExoActivity. For run and cycle exercises the
 * toolbar shows a section title and a menu that opens manual logging.
 */
package com.allalio.goliazapp.crosstrain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.activity.exercise.view.CrosstrainingExoActivity;
import com.allalio.goliazapp.activities.exercises.config.ExerciseConfigActivity;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.shared.utils.Lists;

import java.util.ArrayList;

public class CtExoConfigActivity extends ExerciseConfigActivity {

	/**
	 * Wraps the intent with the inherited setExtras, so the exercise reaches this screen the same
	 * way it reaches the base screen.
	 */
	public static Intent getCtExoStartIntent(Context context, Exercise exo){
		return setExtras(new Intent(context, CtExoConfigActivity.class), exo);
	}

	@Override
	protected String getRepTitleText(){
		return getString(R.string.select_meters);
	}

	@Override
	public void onNextClick(){
		int value = (mExo != null ? mExo.getValue() : 0);
		int exoType = mExo.getTypeExo();
		double planValue = mExo.getPlanValue();
		int reps = mExo.getValue();

		// A meters exercise with a positive planned value that differs from the chosen distance
		// has its ptActivityId set to -1; for example plan 5000 with choice 3000 gives -1, while
		// plan 0 or a matching choice keeps the id.
		if ((exoType == Exercise.TYPE_EXO_METERS) && (planValue > 0) && (planValue != reps)) {
			mExo.setPtActivityId(-1);
		}

		Intent intent = CrosstrainingExoActivity.getStartIntent(this, mExo, value);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// INVISIBLE hides the mode choices but keeps their layout space, unlike GONE.
		mModesContainer.setVisibility(View.INVISIBLE);
	}

	@Override
	public String getToolbarTitle() {
		// Run and cycle categories get a section title; any other category falls back to the
		// exercise name.
		if (mExo.getExo_category() == Exercise.CATEGORY_RUN)
			return getString(R.string.fragment_crosstraining_list_running_section);
		else
		if (mExo.getExo_category() == Exercise.CATEGORY_CYCLE)
			return getString(R.string.fragment_crosstraining_list_cycling_section);
		return mExo.getName();
	}

	@Override
	protected void setCrosstrainExo(){
		mExo.setCrosstraining(true);
	}

	@Override
	protected ArrayList<Integer> getRepList(){
		// category 2 is running, 3 is cycling
		switch (mExo.getExo_category()) {
			// Only the run and cycle categories have preset distance lists, read as int arrays
			// from resources; other categories get null.
			default:
				return null;
			case Exercise.CATEGORY_RUN:
				return Lists.asArrayList(getResources().getIntArray(R.array.cross_run_list));
			case Exercise.CATEGORY_CYCLE:
				return Lists.asArrayList(getResources().getIntArray(R.array.cross_cycle_list));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The log menu replaces the inherited menu only for run and cycle exercises.
		if (mExo.getExo_category() == Exercise.CATEGORY_RUN || mExo.getExo_category() == Exercise.CATEGORY_CYCLE) {
			getMenuInflater().inflate(R.menu.menu_crosstraining_log, menu);
			return true;
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The log action opens manual logging, passing true in the third argument unless the
		// exercise is free distance; super is still called afterwards.
		if (item.getItemId() == R.id.action_log)
			new RouterHelper(this).navigateToManualLog(mExo, true, mExo.getTypeExo() != Exercise.TYPE_EXO_FREE_DISTANCE, true);
		return super.onOptionsItemSelected(item);
	}
}
