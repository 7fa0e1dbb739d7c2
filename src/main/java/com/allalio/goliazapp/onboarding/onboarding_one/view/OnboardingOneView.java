/*
 * Callback the presenter uses to show a stored gender choice; true selects man.
 */
package com.allalio.goliazapp.onboarding.onboarding_one.view;

public interface OnboardingOneView {
    void updateChoice(boolean man);
}
