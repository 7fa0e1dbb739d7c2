/*
 * Lets a host be told when web video enters or leaves full screen.
 */
package com.allalio.goliazapp.web;

public interface IFullScreen {
    void onEnterFullScreen();

    void onExitFullScreen();
}
