/*
 * Marker interface with no methods; ChallengeStatusPagerAdapter implements it.
 */
package com.allalio.goliazapp.training.view.challenges.view;

public interface ChallengeStatusAdapterView {
}
