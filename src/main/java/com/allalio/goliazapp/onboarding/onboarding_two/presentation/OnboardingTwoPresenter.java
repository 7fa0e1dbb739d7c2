/*
 * Snaps the onboarding fitness seek bar to one of four points (0, 33, 66, 100), turns that point
 * into a fitness level from 1 to 4, saves the level on the session user and routes on to the goal
 * screen. The user is read from the SessionManager obtained through DataManager and written back
 * through SessionCache. initialize must be called after construction, because it asks the view to
 * load the gender-based background.
 */
package com.allalio.goliazapp.onboarding.onboarding_two.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.onboarding_two.view.OnboardingTwoView;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

public class OnboardingTwoPresenter {

    OnboardingTwoView view;
    SessionManager sessionManager;
    SessionCache sessionCache;
    private RouterHelper routerHelper;


    private final static int VERY_UNFIT_PROGRESS = 0;
    private final static int SLIGHTLY_UNFIT_PROGRESS = 33;
    private final static int SLIGHTLY_FIT_PROGRESS = 66;
    private final static int VERY_FIT_PROGRESS = 100;

    public OnboardingTwoPresenter(OnboardingTwoView view, SessionCache sessionCache, RouterHelper routerHelper) {
        this.view = view;
        sessionManager = DataManager.getManager(SessionManager.class);
        this.sessionCache = sessionCache;
        this.routerHelper = routerHelper;
    }

    public OnboardingTwoPresenter initialize(){
        getGender();
        return this;
    }

    /**
     * Only the exact string "m" selects the man background; any other gender value gets the woman
     * image.
     */
    private void getGender() {
        String gender = getUser().getGender();
        view.loadBackgroundImage(gender.equals("m"));
    }

    public void setFitnessLevel(int seekValue){
        User u = getUser();
        u.setFitness_level(getFitnessByCurrent(seekValue));
        sessionCache.saveUser(u);

    }

    private User getUser() {
        return sessionManager.getUser();
    }

    /**
     * Snaps the raw value first and then maps it, so 80 snaps to 100, which is index 3 and fitness
     * level 4.
     */
    private int getFitnessByCurrent(int seekValue) {
        return getArrayIndex(getProgress(seekValue)) + 1;
    }

    /**
     * Rounds to the nearest snap point, and a tie goes to the higher one. For 16, the distance to
     * 33 is 17 and to 0 is 16, so it returns 0. For 50, the distance to 66 is 16 and to 33 is 17,
     * so it returns 66. A negative value snaps to 0, and so does any value above 100.
     */
    public int getProgress(int value) {
        if(value < 33){
            return Math.abs(33-value) <= Math.abs(0-value) ? 33 : 0;
        }
        if(value < 66){
            return Math.abs(66-value) <= Math.abs(33-value) ? 66 : 33;
        }
        if(value < 100){
            return Math.abs(100-value) <= Math.abs(66-value) ? 100 : 66;
        }
        if(value == 100){
            return 100;
        }
        return 0;
    }

    public void navigateToOnboardingGoal() {
        routerHelper.navigateToOnboardingGoal();
    }

    /**
     * Maps 0, 33 and 66 to indexes 0 to 2, and every other value to 3. The same index picks the
     * label from the activity's string array.
     */
    public int getArrayIndex(int progress) {
        if(progress == VERY_UNFIT_PROGRESS){
            return 0;
        }
        if(progress == SLIGHTLY_UNFIT_PROGRESS){
            return 1;
        }
        if(progress == SLIGHTLY_FIT_PROGRESS){
            return 2;
        }else {
            return 3;
        }
    }
}
