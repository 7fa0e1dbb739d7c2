/*
 * Package-private presenter contract whose only method, onDestroy, lets an implementation detach
 * from the managers it observes.
 */
package com.allalio.goliazapp.pt.coach_container_fragment.presentation;

interface Presenter {

    void onDestroy();

}
