/*
 * Backs the gender step of onboarding. initialize fetches the session manager and, if the current
 * user already has a non-empty gender, tells the view to preselect it. setGender writes "m" or "f"
 * onto that user and saves it through the session cache. initialize must run before any other
 * method, because getUser reads sessionManager, which is null until then.
 */
package com.allalio.goliazapp.onboarding.onboarding_one.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.onboarding_one.view.OnboardingOneView;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

public class OnboardingOnePresenter {
    OnboardingOneView view;
    SessionManager sessionManager;
    SessionCache sessionCache;
    private final RouterHelper routerHelper;

    public OnboardingOnePresenter(OnboardingOneView view, SessionCache sessionCache, RouterHelper routerHelper) {
        this.view = view;
        this.sessionCache = sessionCache;
        this.routerHelper = routerHelper;
    }

    public OnboardingOnePresenter initialize() {
        sessionManager = DataManager.getManager(SessionManager.class);
        updateGenderChoice();
        return this;
    }

    private void updateGenderChoice() {
        if (getUser() == null)
            return;

        // The view is only told about a stored gender; otherwise the screen keeps the state the
        // activity gave it.
        if (getUser().hasGender() && !getUser().gender.isEmpty())
            view.updateChoice(getUser().isMan());
    }

    public void setGender(boolean man) {
        String gender = man ? "m" : "f";

        // With no user in the session the choice is dropped and nothing is saved.
        if (getUser() == null)
            return;

        User user = getUser();
        user.setGender(gender);
        sessionCache.saveUser(user);
    }

    private User getUser() {
        return sessionManager.getUser();
    }

    public void logout() {
        sessionManager.logout(null, true);
    }

    public void navigateToOnboardingFitness() {
        routerHelper.navigateToOnboardingFitness();
    }
}
