package com.allalio.goliazapp.shared.utils;

public class IntegerUtils {

    /**
     * Like Integer.compare: negative, zero or positive as x is below, equal to or above y.
     */
    public static int compare(int x, int y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
