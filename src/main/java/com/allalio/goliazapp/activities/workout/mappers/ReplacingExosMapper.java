/*
 * Parses a pipe-separated list of "id;replacementId" pairs into ExoToReplace objects; for example
 * "12;34|56;78" gives (12,34) and (56,78). Entries without a semicolon, including an empty input,
 * are skipped, and non-numeric ids throw NumberFormatException.
 */
package com.allalio.goliazapp.activities.workout.mappers;

import com.allalio.goliazapp.activities.workout.models.ExoToReplace;

import java.util.ArrayList;

public class ReplacingExosMapper {

    public static ArrayList<ExoToReplace> mapReplacingExos(String replacingExos) {
        final String[] replacingExosArray = replacingExos.split("\\|");
        final ArrayList<ExoToReplace> exosToReplace = new ArrayList<>(replacingExosArray.length);

        for (String info : replacingExosArray) {
            final String[] replaceExoData = info.split(";");
            // Only the first two fields are read, and any extra fields are ignored.
            if (replaceExoData.length == 1) continue;

            final int idExoToReplace = Integer.parseInt(replaceExoData[0]);
            final int idExoToReplaceWith = Integer.parseInt(replaceExoData[1]);

            final ExoToReplace exoToReplace = new ExoToReplace(idExoToReplace, idExoToReplaceWith);
            exosToReplace.add(exoToReplace);
        }

        return exosToReplace;
    }

}
