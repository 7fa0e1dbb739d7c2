/*
 * Converts strength exercises into base items with the same layout as the exercise mapper: free
 * items by title, the premium separator, then paid items by title, or a single title-sorted list
 * without a separator when searching. Conversion also records whether a last time exists.
 */
package com.allalio.goliazapp.premium.premiumlist.mapper;

import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class StrengthBaseItemMapper extends BaseItemMapper{




    public static LinkedList<BaseItem> mapStrengthToBaseItem(boolean search, ArrayList<StrengthExo> strengthExos){
        LinkedList<BaseItem> baseItems = new LinkedList<>();

        if(!search) {
            ArrayList<BaseItem> freeItem = new ArrayList<>();
            ArrayList<BaseItem> premiumItem = new ArrayList<>();
            // Items are bucketed by the source's isFree(), which is also copied onto each item, so
            // the two stay consistent; the separator is added even when one bucket is empty.
            for (int i = 0; i < strengthExos.size(); i++) {
                StrengthExo current = strengthExos.get(i);
                BaseItem baseItem = strengthToBaseItem(current);
                if(current.isFree()){
                    freeItem.add(baseItem);
                }
                else{
                    premiumItem.add(baseItem);
                }
            }
            Collections.sort(freeItem, getNameComparator());
            Collections.sort(premiumItem, getNameComparator());

            baseItems.addAll(freeItem);
            BaseItem premiumLimite = getPremiumItem();
            baseItems.add(premiumLimite);
            baseItems.addAll(premiumItem);

        }
        else{
            for(StrengthExo e : strengthExos){
               baseItems.add(strengthToBaseItem(e));
            }
            Collections.sort(baseItems, getNameComparator());
        }
        return baseItems;

    }


    /**
     * Public, so callers can convert a single exercise without building a list.
     */
    public static BaseItem strengthToBaseItem(StrengthExo strengthExo){
        BaseItem baseItem = new BaseItem();
        baseItem.setId(strengthExo.getId());
        baseItem.setTitle(strengthExo.getName());
        baseItem.setPremium(false);
        baseItem.setFree(strengthExo.isFree());
        baseItem.setNew(strengthExo.isNew());
        baseItem.setType(BaseItem.TYPE_DEFAULT);
        // Because && short-circuits, getLt() is called only after hasValidLt() returns true;
        // otherwise the flag is false.
        baseItem.setHasLasTime(strengthExo.hasValidLt() && strengthExo.getLt().hasLastTime());
        return baseItem;
    }
}
