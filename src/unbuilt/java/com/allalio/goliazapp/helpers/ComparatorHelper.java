/*
 * Orders booleans with false before true, e.g. (true, false) gives 1.
 */
package com.allalio.goliazapp.helpers;

public class ComparatorHelper {

    public static int compareBoolean(boolean b1, boolean b2) {
        return (b1 == b2 ? 0 : (b1 ? 1 : -1));
    }
}
