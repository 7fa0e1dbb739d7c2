package com.allalio.goliazapp.shared.helpers;

/**
 * A helper for common comparisons
 */
public class ComparatorHelper {

    /**
     * Compare two boolean values, null not allowed
     * @return integer either -1, 0, or 1 as this object is less than, equal
     *     to, or greater than the specified object
     */
    public static int compareBoolean(boolean first, boolean second) {
        // Orders false before true: compareBoolean(false, true) is -1, compareBoolean(true, false)
        // is 1.
        return (first == second) ? 0 : first ? 1 : -1;
    }
}
