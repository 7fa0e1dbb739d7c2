/*
 * Holds a time value that is 0 until set; set returns this so an instance can be reused in one
 * call.
 */
package com.allalio.goliazapp.base.microService;

public class SaveEvent {
    private int time;

    public int getTime() {
        return time;
    }

    public SaveEvent set(int time) {
        this.time = time;
        return this;
    }
}
