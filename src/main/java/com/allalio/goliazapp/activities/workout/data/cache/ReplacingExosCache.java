/*
 * Keeps the raw replacement JSON string from the server under one SPM key and turns it back into
 * ExoToReplace objects on demand through ReplacingExosMapper.
 */
package com.allalio.goliazapp.activities.workout.data.cache;

import android.content.Context;

import com.allalio.goliazapp.activities.workout.mappers.ReplacingExosMapper;
import com.allalio.goliazapp.activities.workout.models.ExoToReplace;
import com.allalio.goliazapp.base.SPM;

import java.util.ArrayList;

public class ReplacingExosCache {

    private static final String SP_REPLACING_EXOS = "SP_REPLACING_EXOS";

    Context context;

    public ReplacingExosCache(Context context) {
        this.context = context;
    }

    public void clearReplacingExos() {

        String replacingExosStr = SPM.getStringValue(context, SP_REPLACING_EXOS, null);

        // Removal only happens when a value is stored.
        if (replacingExosStr == null) {
            return;
        }

        SPM.removeBy(context, SP_REPLACING_EXOS);
    }

    public ArrayList<ExoToReplace> getExosToReplace() {

        ArrayList<ExoToReplace> exosToReplace = new ArrayList<>();

        String replacingExosStr = SPM.getStringValue(context, SP_REPLACING_EXOS, null);

        // An absent or empty string gives an empty list, so callers can always iterate the result.
        if (replacingExosStr == null || replacingExosStr.isEmpty()) {
            return exosToReplace;
        }

        // The mapper's result is copied into a new ArrayList so the return type is always
        // ArrayList.
        return new ArrayList<>(ReplacingExosMapper.mapReplacingExos(replacingExosStr));
    }

    public void saveAvailableWods(String replacingExos) {
        SPM.setStringValue(context, SP_REPLACING_EXOS, replacingExos);
    }
}
