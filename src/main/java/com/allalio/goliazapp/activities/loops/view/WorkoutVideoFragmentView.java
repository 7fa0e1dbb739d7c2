/*
 * Display callbacks the presenter uses to show either a thumbnail or the loop.
 */
package com.allalio.goliazapp.activities.loops.view;

public interface WorkoutVideoFragmentView {

    void loadThumbnailWith(String thumbUrl);

    void onLoadLoop();

}
