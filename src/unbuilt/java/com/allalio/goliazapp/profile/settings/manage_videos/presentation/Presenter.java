/*
 * Lifecycle hooks a screen presenter receives: start, refresh and destroy.
 */
package com.allalio.goliazapp.profile.settings.manage_videos.presentation;

public interface Presenter {

	void onDestroy();
	void onStart();
	void onRefresh();
}
