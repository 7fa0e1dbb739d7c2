/*
 * Mediates the fitness-goal screen. initialize reads the cached user and, when a gender is known,
 * tells the view which background to show. setGoal writes the chosen goal into the cached user and
 * saves it back. Navigation is handed to the router. Each user read goes through SessionCache, and
 * a missing user makes those steps no-ops.
 */
package com.allalio.goliazapp.onboarding.onboarding_four.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.onboarding_four.view.OnboardingThreeView;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

public class OnboardingThreePresenter {

    OnboardingThreeView view;
    SessionManager sessionManager;
    SessionCache sessionCache;
    RouterHelper routerHelper;

    public OnboardingThreePresenter(OnboardingThreeView view, SessionCache sessionCache, RouterHelper routerHelper) {
        this.view = view;
        this.sessionManager = DataManager.getManager(SessionManager.class);
        this.sessionCache = sessionCache;
        this.routerHelper = routerHelper;
    }

    /**
     * Returns this, so the activity can build and initialize the presenter in one expression.
     */
    public OnboardingThreePresenter initialize() {
        setBackgroundImage();

        return this;
    }

    private void setBackgroundImage(){
        if(getUser() == null){
            return;
        }
        // Users without a gender get no call, and the image view keeps whatever the layout gives
        // it.
        if(getUser().hasGender()){
            view.loadBackgroungImage(getUser().isMan());
        }
    }

    /**
     * Receives 1, 2 or 3 in the screen's option order, stores it unchanged and saves the whole
     * user back to the cache.
     */
    public void setGoal(int goal){
        User user = getUser();
        if(user == null){
            return;
        }
        user.setFitness_goal(goal);
        sessionCache.saveUser(user);
    }

    private User getUser(){
        return sessionCache.getUserFromCache();
    }


    public void navigateToOnboardingTheme(){
        routerHelper.navigateToOnboardingTheme();
    }

}
