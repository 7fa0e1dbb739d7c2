/*
 * Lets the presenter choose the background by the user's gender.
 */
package com.allalio.goliazapp.onboarding.onboarding_two.view;

public interface OnboardingTwoView {
    void loadBackgroundImage(boolean isMan);
}
