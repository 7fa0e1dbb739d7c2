/*
 * Callback the presenter uses to pick the background picture; true selects the man image.
 */
package com.allalio.goliazapp.onboarding.onboarding_three.view;

public interface OnboardingFourView {
    void loadBackgroungImage(boolean man);
}
