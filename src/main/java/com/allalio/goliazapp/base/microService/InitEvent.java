/*
 * Holds a value and a flag that starts false and becomes true on init(). Nothing here resets the
 * flag, and being public, it can also be set directly.
 */
package com.allalio.goliazapp.base.microService;

public class InitEvent<T> {
    T value;
    public boolean initialized;

    public InitEvent(T value) {
        this.value = value;
    }
    public T getValue() {
        return value;
    }

    public void init() {
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
