/*
 * Lifecycle hook a screen calls so its presenter can release its resources on destroy.
 */
package com.allalio.goliazapp.activities.audios.audioconfig.presentation;

public interface Presenter {
    void onDestroy();
}
