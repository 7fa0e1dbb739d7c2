/*
 * A Parcelable act, so it can pass through Intents; it exposes type, points, bonus points, checked
 * state, an icon and an RT built from a Context.
 */
package com.allalio.goliazapp.act;

import android.content.Context;
import android.os.Parcelable;

import com.allalio.goliazapp.base.handlers.RT;

public interface IActiv extends IAct, Parcelable {
    int getActivityIdFromPT();

    int getActivityType();

    int getBonusPoints();

    boolean getChecked();

    int getPbIcon();

    int getPoints();

    RT getRt(Context c);

    String getStringValue();

    long getTimeAgo();

    boolean isThreeMoons();

    boolean showArrow();
}
