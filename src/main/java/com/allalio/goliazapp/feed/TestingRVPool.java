/*
 * RecycledViewPool whose clear override just calls the default pool behavior unchanged.
 */
package com.allalio.goliazapp.feed;

import androidx.recyclerview.widget.RecyclerView;

public class TestingRVPool extends RecyclerView.RecycledViewPool {

    private static final String TAG = "TestingRVPool";


    @Override
    public void clear() {
        super.clear();
    }
}
