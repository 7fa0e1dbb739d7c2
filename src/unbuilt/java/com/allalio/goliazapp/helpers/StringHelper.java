/*
 * Static helpers that add or remove a piece of text based on a case-insensitive check, and that
 * split lowercased text.
 */
package com.allalio.goliazapp.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class StringHelper {

    public static String getAppendedString(String fullString, String suffixToAppend) {
        String actualString = fullString;
        // Looks anywhere in the string, ignoring case: "Run" with " km" becomes "Run km", but "Run
        // KM" stays unchanged.
        if (!fullString.toLowerCase().contains(suffixToAppend.toLowerCase()))
            actualString += suffixToAppend;
        return actualString;
    }

    public static String getRemovedString(String fullString, String suffixToRemove) {
        String newString = fullString;
        boolean shouldRemove = fullString.toLowerCase().contains(suffixToRemove.toLowerCase());
        Timber.d("TimberLog getRemovedString: " + shouldRemove + " a: " + fullString + " b: " + suffixToRemove);
        if (shouldRemove) {
            // The check ignores case but replace does not, so only exact-case occurrences are
            // removed, and all of them are.
            newString = fullString.replace(suffixToRemove, "");
            Timber.d("TimberLog getRemovedString: " + newString);
        }
        return newString;
    }


    public static List<String> getStringListSeparatedBy(String fullString, char separator) {
        if (!fullString.isEmpty()) {
            // The separator is treated as a regex pattern and the returned list is fixed-size,
            // while empty input gives a new mutable ArrayList.
            return Arrays.asList(fullString.toLowerCase().split(String.valueOf(separator)));
        } else return new ArrayList<>();
    }
}
