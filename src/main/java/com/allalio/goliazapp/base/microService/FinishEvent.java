/*
 * Holds a time value that is fixed at construction.
 */
package com.allalio.goliazapp.base.microService;

public class FinishEvent {
    private int time;

    public FinishEvent(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
