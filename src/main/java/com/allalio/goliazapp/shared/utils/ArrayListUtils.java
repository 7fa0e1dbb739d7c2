/*
 * Sums a list of integers, skipping null entries; an empty list gives 0.
 */
package com.allalio.goliazapp.shared.utils;

import java.util.List;

public class ArrayListUtils {

    public static int sumOf(List<Integer> list) {
        int sum = 0;
        for (Integer value : list) {
            if (value != null) sum += value;
        }
        return sum;
    }
}
