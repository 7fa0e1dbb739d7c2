/*
 * Tracks a paged list by item ids only, and parcels that state so it can be handed between
 * screens. Callers append each loaded page with addIds or add. count, hasMore and loader are set
 * by callers directly.
 */
package com.allalio.goliazapp.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One paged list: the ids of its items in order, the total count, whether more pages follow and
 * whether a page is loading.
 */
public class Page implements Parcelable {
    public List<Long> data = new ArrayList<>();
    public int count;
    /**
     * Starts true, since a new page has not yet learned that nothing more exists.
     */
    public boolean hasMore = true;
    public boolean loader;

    public interface IPageItem {
        long getId();
    }

    public Page() {
    }

    /**
     * Reads in writeToParcel's order: ids, then count, then the two flags as bytes.
     */
    protected Page(Parcel in) {
        // Appends into the list already created by the field initializer.
        in.readList(data, Long.class.getClassLoader());
        count = in.readInt();
        hasMore = in.readByte() != 0;
        loader = in.readByte() != 0;
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public void addIds(List<Long> ids) {
        data.addAll(ids);
    }

    /**
     * Appends ids in iteration order; an id that is already present is added again.
     */
    public void add(Collection<? extends IPageItem> items) {
        for (IPageItem item : items) {
            data.add(item.getId());
        }
    }

    /**
     * Empty means no ids yet, whatever count or hasMore say.
     */
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
        dest.writeInt(count);
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeByte((byte) (loader ? 1 : 0));
    }
}
