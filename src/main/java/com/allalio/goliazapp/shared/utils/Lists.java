package com.allalio.goliazapp.shared.utils;

import java.util.ArrayList;
import java.util.List;

public class Lists {

    public static ArrayList<Integer> asArrayList(int... values) {
        ArrayList<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    /**
     * The numbers from first to last, both included.
     */
    public static ArrayList<Integer> range(int first, int last) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * The index of the first list holding the item and the item's index in it, or null when no
     * list holds it.
     */
    @SafeVarargs
    public static <T> int[] findItemPosition(T item, List<T>... lists) {
        for (int i = 0; i < lists.length; i++) {
            int index = lists[i] == null ? -1 : lists[i].indexOf(item);
            if (index >= 0) {
                return new int[]{i, index};
            }
        }
        return null;
    }

    /**
     * Adds the items to the given list of a supertype and returns that list.
     */
    public static <T> ArrayList<T> castToSuper(List<? extends T> list, ArrayList<T> superList) {
        if (list != null) {
            superList.addAll(list);
        }
        return superList;
    }
}
