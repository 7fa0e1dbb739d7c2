/*
 * Stores one boolean flag under the PREFERENCE_FLIGHT_WARNING key through SPM, using the context
 * given at construction.
 */
package com.allalio.goliazapp.activities.audios.data;

import android.content.Context;

import com.allalio.goliazapp.base.SPM;

public class FlightModeCache {
    Context context;

    public FlightModeCache(Context context){
        this.context = context;
    }

    public boolean hasValueInCache(){
        // Returns false until setValueInCache has stored a value.
        return SPM.getBooleanValue(context, "PREFERENCE_FLIGHT_WARNING", false);
    }

    public void setValueInCache(boolean value){
        SPM.setBooleanValue(context, "PREFERENCE_FLIGHT_WARNING", value);
    }
}
