/*
 * Declares a presenter class that has no fields or methods.
 */
package com.allalio.goliazapp.onboarding.gtg.presentation;

public class OnboardingFivePresenter {
}
