/*
 * Reports which list row was tapped, by its position.
 */
package com.allalio.goliazapp.questions.view;

public interface ItemClickListener {
    void OnItemClick(int position);
}
