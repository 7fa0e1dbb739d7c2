/*
 * Connects the welcome-pack screen to the shared WelcomePackManager and turns item taps into
 * navigation. The constructor attaches as a data listener; initialize then either shows already
 * loaded data or asks the manager to load, and the result comes back through onFinishLoading. Both
 * paths store the item list that getNextActivity indexes by the tapped position and dispatch on
 * item type to one of five routers. onDestroy must be called to detach from the manager.
 */
package com.allalio.goliazapp.welcomepack.presentation;

import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter;
import com.allalio.goliazapp.activities.exercises.helpers.ExercisesRouter;
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter;
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.welcomepack.manager.WelcomePackManager;
import com.allalio.goliazapp.welcomepack.model.WelcomePack;
import com.allalio.goliazapp.welcomepack.view.WelcomePackView;

import java.util.ArrayList;

public class WelcomePackPresenter implements DataManager.IDataListener {
    private WelcomePackView mView;
    private WorkoutsRouter workoutsRouter;
    private ExercisesRouter exercisesRouter;
    private AudiosRouter audiosRouter;
    private RouterHelper router;
    private WelcomePackManager mManager;

    /**
     * Starts empty and is replaced by the Response's list, so it can become null if the server
     * sent no items.
     */
    private ArrayList<WelcomePack.Response.Item> mItems = new ArrayList<>();
    private StrengthRouter strengthRouter;

    public WelcomePackPresenter(WelcomePackView view, RouterHelper router, StrengthRouter strengthRouter, AudiosRouter audiosRouter, WorkoutsRouter workoutsRouter, ExercisesRouter exercisesRouter) {
        mView = view;
        this.router = router;
        this.audiosRouter = audiosRouter;
        this.strengthRouter = strengthRouter;
        this.workoutsRouter = workoutsRouter;
        this.exercisesRouter = exercisesRouter;


        // The manager comes from DataManager and may outlive this presenter, so an earlier load
        // may already be available in initialize.
        mManager = DataManager.getManager(WelcomePackManager.class);
        mManager.attach(this);
    }

    public void initialize() {
        // Three cases: loaded with a Response shows its first entry at once; loaded but empty
        // reloads; not loaded starts a load; the last two show results later in onFinishLoading.
        if (mManager.isLoaded()) {
            if (mManager.getValues().size() > 0) {
                // Only the first Response is used, even if the manager holds more.
                WelcomePack.Response welcomePack = mManager.getValues().get(0);
                mItems = welcomePack.items;
                mView.showWelcomePack(welcomePack.items);
                mView.setRefresh(false);
            } else {
                mManager.reload();
            }
        } else {
            mManager.load();
        }
    }

    public void getNextActivity(int position) {
        // Taps that arrive before data are shown, or with no items, are ignored; position must
        // otherwise be a valid index or get throws.
        if (mItems == null || mItems.isEmpty()) {
            return;
        }

        WelcomePack.Response.Item item = mItems.get(position);

        // Blank, text and image items, and any unknown code, lead nowhere; only the four activity
        // types and the call-to-action navigate.
        switch (item.itemType) {
            case WelcomePack.Response.Item.ITEM_TYPE_BLANK:
                break;

            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_EXO:
                exercisesRouter.navigateToExerciseConfig(item.activityExo);
                break;

            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_WOD:
                workoutsRouter.navigateToConfig(item.activityWorkout);
                break;

            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_AUDIO:
                audiosRouter.navigateToAudioConfig(item.activityAudio);
                break;

            case WelcomePack.Response.Item.ITEM_TYPE_ACTIVITY_STRENGTH:
                strengthRouter.navigateToStrengthConfig(item.activityStrength);
                break;

            case WelcomePack.Response.Item.ITEM_TYPE_CTA:
                // Call-to-action items open the item's link with its title as the page title.
                router.navigateToWebWith(item.urlLink, item.title);
                break;
        }
    }

    @Override
    public void onStartLoading(int requestId) {

    }

    @Override
    public void onFinishLoading(int requestId, Object data) {
        // Null data keeps the previous items on screen; the progress indicator is hidden in either
        // case.
        if (data != null) {
            mItems = ((WelcomePack.Response) data).items;
            mView.showWelcomePack(mItems);
        }
        mView.setRefresh(false);
    }

    @Override
    public void onDataChanged(int requestId, Object data) {

    }

    /**
     * Detaching stops callbacks from reaching a view that is going away.
     */
    public void onDestroy() {
        mManager.detach(this);
    }
}
