/*
 * A single test reaches the Training tab through the main screen and then taps its cards. Before
 * any list is opened, it waits until the exercise manager has loaded. It then checks that the
 * swimming and rowing cards start the manual log for their named exercise. Each of the other
 * eleven cards must show its expected list fragment with at least one row. After each card, a back
 * key event must bring the training fragment back before the next tap. hasRows is the recursive
 * row check used in that wait.
 */
package com.allalio.goliazapp.training;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListFragment;
import com.allalio.goliazapp.activities.crosstraining.list.view.CrosstrainingListFragment;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.exercise_list.view.ExercisesFragment;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.logs.view.ManualLogActivity;
import com.allalio.goliazapp.activities.routines.list.view.RoutineListFragment;
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListFragment;
import com.allalio.goliazapp.activities.weights.audios.list.view.WeightAudiosListFragment;
import com.allalio.goliazapp.activities.weights.supersets.exercise_list.view.SupersetsExoListFragment;
import com.allalio.goliazapp.activities.weights.workouts.view.WeightWorkoutListFragment;
import com.allalio.goliazapp.activities.workout.list.view.WorkoutsFragment;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.training.view.kt.TrainingFragmentKt;

import org.junit.Test;

/** The Training tab, reached through the main screen: each card opens its list, swimming and rowing their manual log. */
public class TrainingTabTest extends TrainingTestSupport {

    /** Whether a list under v shows at least one row. */
    private static boolean hasRows(View v) {
        // An empty or adapterless RecyclerView returns false at once; its children are not
        // searched.
        if (v instanceof RecyclerView) return ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0;
        // This is a depth-first search that stops at the first descendant with rows.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasRows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    @Test
    public void eachCardOpensItsList() {
        MainActivity main = trainingTab();
        // Swimming and rowing open the manual log of their free exercise, from the exercises the tab loads before any list does.
        await(DataManager.getManager(ExoManager.class)::isLoaded);
        // logs[i] pairs with names[i], so both arrays must stay the same length and in the same
        // order.
        int[] logs = {R.id.swimmingContainer, R.id.rowingContainer};
        String[] names = {"Free swimming", "Free rowing"};
        for (int i = 0; i < logs.length; i++) {
            shown(main).requireView().findViewById(logs[i]).performClick();
            // Only the started intent is checked and the test never launches it, so the next click
            // still lands on the tab.
            Intent log = nextStarted();
            assertEquals(ManualLogActivity.class.getName(), log.getComponent().getClassName());
            assertEquals(names[i], log.<Exercise>getParcelableExtra("EXTRA_CROSSTRAIN").getBaseName());
        }
        // cards[i] pairs with lists[i]. Running and cycling both expect CrosstrainingListFragment,
        // and warm-ups and cool-down both expect RoutineListFragment.
        int[] cards = {R.id.cardWorkouts, R.id.cardExercises, R.id.cardStrength, R.id.cardAudios, R.id.runningContainer, R.id.cyclingContainer,
                R.id.weightWodsCard, R.id.cardWeightAudios, R.id.cardSupersets, R.id.warmupsCard, R.id.cooldownCard};
        Class<?>[] lists = {WorkoutsFragment.class, ExercisesFragment.class, StrengthListFragment.class, AudioExoListFragment.class,
                CrosstrainingListFragment.class, CrosstrainingListFragment.class, WeightWorkoutListFragment.class, WeightAudiosListFragment.class,
                SupersetsExoListFragment.class, RoutineListFragment.class, RoutineListFragment.class};
        for (int i = 0; i < cards.length; i++) {
            shown(main).requireView().findViewById(cards[i]).performClick();
            // The class is copied into a local because the lambda below needs an effectively final
            // variable.
            Class<?> list = lists[i];
            await(() -> list.isInstance(shown(main)) && shown(main).getView() != null && hasRows(shown(main).requireView()));
            // The back key is sent straight to onKeyDown to pop the list and return to the tab.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The next tap uses requireView, so this waits for the tab's view as well as its
            // fragment.
            await(() -> shown(main) instanceof TrainingFragmentKt && shown(main).getView() != null);
        }
    }
}
