/*
 * Shared base for the list mappers: supplies the title comparator and the separator item that
 * subclasses place between free and premium entries, and reorders an existing list into free
 * items, then the separator, then paid items.
 */
package com.allalio.goliazapp.premium.premiumlist.mapper;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BaseItemMapper {

        /**
         * Orders by title with String.compareTo, so the comparison is case-sensitive.
         */
        public static Comparator<BaseItem> getNameComparator(){
            return (base1, base2) -> base1.getTitle().compareTo(base2.getTitle());

        }

        // Separator item placed between free and premium entries
        protected static BaseItem getPremiumItem(){
            BaseItem premiumLimite = new BaseItem();
            premiumLimite.setId(-1L);
            premiumLimite.setFree(false);
            premiumLimite.setPremium(true);
            premiumLimite.setNew(false);
            premiumLimite.setType(BaseItem.TYPE_PREMIUM);
            premiumLimite.setTitle("Premium item");
            return premiumLimite;
        }






        /**
         * Sorts the caller's list in place by BaseItem's natural order, then stably moves free
         * items ahead, so each group keeps that order. The returned new list always holds the
         * separator, even when the input is empty or has no paid items.
         */
        public static ArrayList<BaseItem> getSortedByFree(ArrayList<BaseItem> list){
            Collections.sort(list);
            Collections.sort(list, (lhs, rhs) -> {
                boolean lhsFree = lhs.isFree();
                boolean rhsFree = rhs.isFree();
                if(lhsFree != rhsFree){
                    return lhsFree ? -1 : 1;
                }
                else{
                    return 0;
                }

            });
            ArrayList<BaseItem> freeItem = new ArrayList<>();
            ArrayList<BaseItem> premiumItem = new ArrayList<>();
            for(BaseItem current : list){
                if(current.isFree()){
                    freeItem.add(current);
                }
                if(!current.isFree()){
                    premiumItem.add(current);
                }
            }
            ArrayList<BaseItem> sortedItems = new ArrayList<>(freeItem);
            BaseItem toPremium = getPremiumItem();
            sortedItems.add(toPremium);
            sortedItems.addAll(premiumItem);
            return sortedItems;
        }




}
