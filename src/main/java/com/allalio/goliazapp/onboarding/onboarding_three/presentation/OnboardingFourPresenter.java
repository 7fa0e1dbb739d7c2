/*
 * Backs the light/dark theme step. initialize fetches the session manager and, when the user has a
 * gender, asks the view for the matching background picture. setMode writes "light" or "dark" onto
 * the user, saves the matching NightModeHelper mode, and saves the user to the session cache.
 * initialize must run first, and both methods expect a user to be in the session.
 */
package com.allalio.goliazapp.onboarding.onboarding_three.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.onboarding.onboarding_three.view.OnboardingFourView;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

public class OnboardingFourPresenter {
    OnboardingFourView view;
    NightModeHelper uiHelper;
    SessionManager sessionManager;
    SessionCache sessionCache;
    RouterHelper router;


    public OnboardingFourPresenter(OnboardingFourView view, NightModeHelper uiHelper, SessionCache sessionCache, RouterHelper router) {
        this.view = view;
        this.uiHelper = uiHelper;
        this.sessionCache = sessionCache;
        this.router = router;
    }

    public OnboardingFourPresenter initialize() {
        sessionManager = DataManager.getManager(SessionManager.class);
        setBackgroundImage();
        return this;
    }

    private User getUser() {
        return sessionManager.getUser();
    }

    private void setBackgroundImage() {
        // Without a gender the view is never asked, so the background stays as the layout defines
        // it.
        if (getUser().hasGender()) view.loadBackgroungImage(getUser().isMan());
    }

    public void setMode(boolean lightMode) {
        User user = getUser();
        user.setTheme(lightMode ? "light" : "dark");
        // The UI mode and the user's theme string are both derived from the same flag, so they
        // cannot disagree after this call.
        uiHelper.saveUiMode(lightMode ? NightModeHelper.getLightMode() : NightModeHelper.getDarkMode());
        sessionCache.saveUser(user);
    }

    public void navigateToGtgOnboarding() {
        router.navigateToGtgOnboarding();
    }
}
