/*
 * Holds the eight history tab pages and maps each tab position to a localized title and to a
 * request key. The Parcel constructor and writeToParcel carry the separate page fields, the page
 * list and the loaded flag. load() gathers the page fields into a list ordered by the
 * PAGE_POSITION constants, and getPage and iteration read that list. getPage throws until load has
 * set the flag, so callers restore the object, call load, then read pages.
 */
package com.allalio.goliazapp.history;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.Page;

import java.util.ArrayList;
import java.util.Iterator;

public class History implements Parcelable, Iterable<Page> {
    /**
     * One Page per tab. load() copies these references into mPages, so reassigning a field after
     * load leaves the list unchanged until load runs again.
     */
    private Page                recent, wod, exo, audio, cycle, run, strength, weight;
    private ArrayList<Page>     mPages;
    /**
     * Set by load() or restored from the parcel, and checked by getPage.
     */
    private boolean             mLoaded;

    /**
     * Positions are indexes into mPages and run 0 to 7 without gaps, which tabsSize and the add
     * order in load rely on.
     */
    public static final int     PAGE_POSITION_RECENT = 0;
    public static final int     PAGE_POSITION_WOD = 1;
    public static final int     PAGE_POSITION_EXO = 2;
    public static final int     PAGE_POSITION_AUDIO = 3;
    public static final int     PAGE_POSITION_STRENGTH = 4;
    public static final int     PAGE_POSITION_RUN = 5;
    public static final int     PAGE_POSITION_CYCLE = 6;
    public static final int     PAGE_POSITION_WEIGHT = 7;

    /**
     * Values returned by getTitleForRequest; the cycle key is "cycling".
     */
    public static final String  PAGE_RECENT = "recent";
    public static final String  PAGE_WOD = "wod";
    public static final String  PAGE_EXO = "exo";
    public static final String  PAGE_AUDIO = "audio";
    public static final String  PAGE_STRENGTH = "strength";
    public static final String  PAGE_RUN = "run";
    public static final String  PAGE_CYCLE = "cycling";
    public static final String  PAGE_WEIGHT = "weight";

    /**
     * Resolves a localized tab title. Any position outside 0 to 7 yields null. The weight tab uses
     * the supersets string upper-cased, so position 7 shows that text in capitals.
     */
    public static String getTitle(Context c, int position) {
        switch (position) {
            case PAGE_POSITION_WOD:
                return c.getString(R.string.history_fragment_title_workouts);
            case PAGE_POSITION_EXO:
                return c.getString(R.string.history_fragment_title_exercises);
            case PAGE_POSITION_AUDIO:
                return c.getString(R.string.audios);
            case PAGE_POSITION_STRENGTH:
                return c.getString(R.string.strength_uppercase);
            case PAGE_POSITION_RECENT:
                return c.getString(R.string.history_fragment_title_recent);
            case PAGE_POSITION_RUN:
                return c.getString(R.string.history_fragment_title_running);
            case PAGE_POSITION_CYCLE:
                return c.getString(R.string.history_fragment_title_cycling);
            case PAGE_POSITION_WEIGHT:
                return c.getString(R.string.supersets).toUpperCase();
        }
        return null;
    }

    /**
     * Maps a position to its request key, e.g. 6 gives "cycling"; unknown positions give null.
     */
    public static String getTitleForRequest(int position) {
        switch (position) {
            case PAGE_POSITION_WOD:
                return PAGE_WOD;
            case PAGE_POSITION_RECENT:
                return PAGE_RECENT;
            case PAGE_POSITION_AUDIO:
                return PAGE_AUDIO;
            case PAGE_POSITION_STRENGTH:
                return PAGE_STRENGTH;
            case PAGE_POSITION_EXO:
                return PAGE_EXO;
            case PAGE_POSITION_RUN:
                return PAGE_RUN;
            case PAGE_POSITION_CYCLE:
                return PAGE_CYCLE;
            case PAGE_POSITION_WEIGHT:
                return PAGE_WEIGHT;
        }
        return null;
    }

    /**
     * Must equal the number of PAGE_POSITION constants and the number of pages added in load.
     */
    public static int tabsSize() {
        return 8;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with run, cycle, weight and
     * strength after audio. Changing one order without the other puts pages into the wrong fields.
     */
    protected History(Parcel in) {
        recent = in.readParcelable(Page.class.getClassLoader());
        wod = in.readParcelable(Page.class.getClassLoader());
        exo = in.readParcelable(Page.class.getClassLoader());
        audio = in.readParcelable(Page.class.getClassLoader());
        run = in.readParcelable(Page.class.getClassLoader());
        cycle = in.readParcelable(Page.class.getClassLoader());
        weight = in.readParcelable(Page.class.getClassLoader());
        strength = in.readParcelable(Page.class.getClassLoader());
        // The list is rebuilt as its own Page objects, separate from those read above, so after
        // unparceling mPages and the fields no longer share instances.
        mPages = in.createTypedArrayList(Page.CREATOR);
        mLoaded = in.readByte() != 0;
    }

    /**
     * actualPosition indexes mPages in PAGE_POSITION order; an index outside 0 to 7 throws from
     * ArrayList.get.
     */
    public Page getPage(int actualPosition) {
        if (!mLoaded){
            throw new RuntimeException("Feed isn't loaded. Please call load first");
        }

        return mPages.get(actualPosition);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * The add order fixes each page's list index to match PAGE_POSITION, so strength sits at 4
     * before run at 5 and cycle at 6, unlike the parcel order. The anonymous subclass body runs
     * these adds on the new list, and null fields become null entries.
     */
    public void load() {
        mPages = new ArrayList<Page>(){{
            add(recent);
            add(wod);
            add(exo);
            add(audio);
            add(strength);
            add(run);
            add(cycle);
            add(weight);
        }};
        mLoaded = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(recent, flags);
        dest.writeParcelable(wod, flags);
        dest.writeParcelable(exo, flags);
        dest.writeParcelable(audio, flags);
        dest.writeParcelable(run, flags);
        dest.writeParcelable(cycle, flags);
        dest.writeParcelable(weight, flags);
        dest.writeParcelable(strength, flags);
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(mPages);
        dest.writeByte((byte) (mLoaded ? 1 : 0));
    }

    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    @Override
    public Iterator<Page> iterator() {
        return mPages.iterator();
    }
}
