/*
 * Contract for a cross-training activity with a coordinates string, a time, a distance and a
 * manual-entry flag.
 */
package com.allalio.goliazapp.activities.crosstraining.models;

import com.allalio.goliazapp.act.IActiv;

public interface ICrosstrain extends IActiv {
    String getCoordinates();

    void setDistance(int millis);

    void setCoordinates(String poly);

    void setTime(int time);

    int getTime();
    int getDistance();

    void setManual(boolean isManual);
}
