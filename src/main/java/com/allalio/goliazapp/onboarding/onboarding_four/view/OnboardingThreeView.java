package com.allalio.goliazapp.onboarding.onboarding_four.view;

/**
 * Implemented by OnboardingThreeActivity. The presenter calls it only when the cached user has a
 * gender.
 */
public interface OnboardingThreeView {
    public void loadBackgroungImage(boolean isMale);
}
