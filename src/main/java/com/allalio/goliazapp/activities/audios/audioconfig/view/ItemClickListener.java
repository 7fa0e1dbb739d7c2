/*
 * Callback the adapter uses to report the tapped video's index, header excluded.
 */
package com.allalio.goliazapp.activities.audios.audioconfig.view;

public interface ItemClickListener {
    void OnItemVideoClick(int position);
}
