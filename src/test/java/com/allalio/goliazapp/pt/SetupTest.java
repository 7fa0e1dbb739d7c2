package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.widget.ViewPager2;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.pt.setup.equipments.view.EquipmentPtFragment;
import com.allalio.goliazapp.pt.setup.rank.RankPtFragment;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;
import com.allalio.goliazapp.shared.views.ExoVideoFieldView;
import com.allalio.goliazapp.video.data.VideoManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The five-page setup, from a plan's Start for a premium user. */
public class SetupTest extends CoachTestSupport {

    /** Body data (refused while a field is empty), equipment, limitations, the fitness test, then rank; the PT is created (78) and Start starts the week (77). */
    @Test
    public void setupCreatesThePtAndStartsTheWeek() {
        logInPremium("a@a.com", "a");
        List<Fragment> gone = new ArrayList<>();
        coach.getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override public void onFragmentDestroyed(FragmentManager fm, Fragment f) { gone.add(f); }
        }, true);
        runSetup("Bodyweight Base");
        // The setup's equipment and rank pages, gone with the setup, no longer hear the coach's manager.
        RankPtFragment rank = (RankPtFragment) gone.stream().filter(f -> f instanceof RankPtFragment).findFirst().get();
        EquipmentPtFragment equipment = (EquipmentPtFragment) gone.stream().filter(f -> f instanceof EquipmentPtFragment).findFirst().get();
        assertFalse(holds(DataManager.getManager(PtManager.class), rank));
        assertFalse(holds(DataManager.getManager(PtManager.class), equipment.getPresenter()));
        PersonalTrainer pt = DataManager.getManager(PtManager.class).getPT();
        assertEquals(PersonalTrainer.WeekStatus.ACTIVE, pt.getStatus());
        assertEquals("Bodyweight Base", pt.getTrainingPlan().getName());
        assertFalse(pt.getPlanWorkload().isEmpty());
    }

    /** A volume other than Normal, picked in the rank page's sheet, starts the week with it (77): High gives the plan's most days. */
    @Test
    public void pickedVolumeStartsTheWeekWithIt() {
        logInPremium("a@a.com", "a");
        runSetup("Bodyweight Base", app.getString(R.string.high));
        assertEquals(4, DataManager.getManager(PtManager.class).getPT().getPlanWorkload().size());
    }

    /** With a coach, a plan's Start reopens the setup; back on its first page offers to abort the plan (76), which ends the coach. */
    @Test
    public void backOnTheFirstPageAbortsThePlan() {
        View holder = reopenedSetup();
        holder.findViewById(R.id.backImg).performClick();
        confirm();
        shown(ScopesFragment.class);
        assertFalse(DataManager.getManager(PtManager.class).hasPt());
    }

    /** A fitness field's video that ends downloading while the app is in the background shows as downloaded on return, and another field's video then downloads. */
    @Test
    public void fitnessVideoDownloadedInTheBackgroundIsSettledOnReturn() {
        View holder = reopenedSetup();
        ViewPager2 pager = holder.findViewById(R.id.pager);
        for (int i = 1; i <= 3; i++) next(holder, pager, i);
        View fitness = page(pager);
        ExoVideoFieldView burpees = fitness.findViewById(R.id.field_burpees);
        burpees.findViewById(R.id.image).performClick();
        tabHost.pause().stop();
        VideoManager videos = DataManager.getManager(VideoManager.class);
        until(() -> !videos.isLoading());
        tabHost.restart().resume();
        assertEquals(View.GONE, burpees.findViewById(R.id.progress).getVisibility());
        assertTrue(burpees.hasVideo());
        View situps = fitness.findViewById(R.id.field_situps);
        situps.findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, situps.findViewById(R.id.progress).getVisibility());
    }

    /** A coach's plan: its Start reopens the setup, whose holder view is returned. */
    private View reopenedSetup() {
        logInPremium("a@a.com", "a");
        runSetup("Bodyweight Base");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("COACH_SHOW_SETUP").putExtra("EXTRA_PLAN_ID", 2));
        return shown(PTSetupHolderFragment.class).getView();
    }
}
