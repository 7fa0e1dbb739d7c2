/*
 * Callback that receives the position of a clicked list item.
 */
package com.allalio.goliazapp.activities.audios.audioexolist.view;

public interface ItemClickListener {
    void OnItemClick(int position);
}
