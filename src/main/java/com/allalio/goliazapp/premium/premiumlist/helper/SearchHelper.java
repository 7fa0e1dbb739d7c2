/*
 * Filters lists by a case-insensitive substring match. Base items are matched on their title and
 * keep the input order. Members are matched on their user name and are then sorted by name. Both
 * methods build new lists and leave the input unchanged.
 */
package com.allalio.goliazapp.premium.premiumlist.helper;

import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class SearchHelper {

    public SearchHelper() {
    }

    /**
     * Compares user names with String.compareTo, which is case-sensitive, so "Zoe" sorts before
     * "adam" because uppercase letters come first.
     */
    public static Comparator<GtgUser> getNameComparator() {
        return (lhs, rhs) -> lhs.getUser().name.compareTo(rhs.getUser().name);
    }

    public static LinkedList<BaseItem> searchBy(LinkedList<BaseItem> list, String std){
        LinkedList<BaseItem> search = new LinkedList<>();
        for(BaseItem e : list){
            if(e.getTitle().toLowerCase().contains(std.toLowerCase())){
                search.add(e);
            }
        }
        return search;
    }


    public static ArrayList<GtgUser> searchGtgMember(ArrayList<GtgUser> list, String std){
        ArrayList<GtgUser> search = new ArrayList<>();
        for(GtgUser e : list){
            if(e.getUser().name.toLowerCase().contains(std.toLowerCase())){
                search.add(e);
            }
        }
        Collections.sort(search, getNameComparator());
        return search;
    }


}
