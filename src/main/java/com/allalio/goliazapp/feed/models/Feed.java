/*
 * Holds the feed's tab pages in a list of four slots, one per tab position, and maps each position
 * to a display title and to the key sent in requests. Every slot starts null. Callers fill slots
 * with setPage and read them with getPage or by iterating, and the whole list is passed between
 * components through Parcel.
 */
package com.allalio.goliazapp.feed.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.Page;

import java.util.ArrayList;
import java.util.Iterator;

public class Feed implements Iterable<Page>, Parcelable {

    /**
     * Tab positions are also indexes into mPages, so they must stay within 0 to tabsSize() minus
     * one.
     */
    public static final int PAGE_POSITION_FOLLOWING = 0;
    public static final int PAGE_POSITION_COACH = 1;
    public static final int PAGE_POSITION_ELITE = 2;
    public static final int PAGE_POSITION_ME = 3;

    public static final String PAGE_FOLLOWING = "following";
    public static final String PAGE_COACH = "coach";
    public static final String PAGE_ELITE = "elite";
    public static final String PAGE_ME = "me";
    public static final String PAGE_GTG = "gtg";

    /**
     * A slot stays null until a page is set for that tab, so getPage returns null for such a tab.
     */
    private ArrayList<Page> mPages;

    public Feed() {
        // The four explicit null entries make set(i, page) valid for each tab index, because a
        // list that only had a capacity of four would throw on set.
        mPages = new ArrayList<Page>(tabsSize()) {{ add(null); add(null); add(null); add(null);}};
    }

    protected Feed(Parcel in) {
        mPages = in.createTypedArrayList(Page.CREATOR);
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    public static int tabsSize() {
        return 4;
    }

    /**
     * A position outside 0 to 3 falls through and returns null; the coach title is a fixed string,
     * not a resource.
     */
    public static String getTitle(Context context, int i) {
        switch (i) {
            case PAGE_POSITION_FOLLOWING: return context.getString(R.string.fragment_feed_title_following);
            case PAGE_POSITION_COACH: return "Coach";
            case PAGE_POSITION_ELITE: return context.getString(R.string.fragment_feed_title_featured);
            case PAGE_POSITION_ME: return context.getString(R.string.fragment_feed_title_me);
        }
        return null;
    }

    public static String getTitleForRequest(int i) {
        switch (i) {
            case PAGE_POSITION_FOLLOWING: return PAGE_FOLLOWING;
            case PAGE_POSITION_COACH: return PAGE_COACH;
            case PAGE_POSITION_ELITE: return PAGE_ELITE;
            case PAGE_POSITION_ME: return PAGE_ME;
        }
        return null;
    }

    @Override
    public Iterator<Page> iterator() {
        return mPages.iterator();
    }

    public Page getPage(int i) {
        return mPages.get(i);
    }

    public void setPage(Page page, int i) {
        mPages.set(i, page);
    }

    public ArrayList<Page> getPages() {
        return mPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list through each Page's own parceling, and the Parcel constructor rebuilds
        // it with Page.CREATOR in the same order.
        dest.writeTypedList(mPages);
    }
}
