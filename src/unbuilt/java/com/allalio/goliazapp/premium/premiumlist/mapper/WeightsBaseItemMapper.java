/*
 * Turns WeightExo records into BaseItem rows for a list, each built by weightToBaseItem. Without
 * premium, the result is the free weights sorted by name, then the single marker item from
 * getPremiumItem, then the non-free weights sorted by name. With premium, every weight is mapped
 * and the whole list is sorted by name, with no marker.
 */
package com.allalio.goliazapp.premium.premiumlist.mapper;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.weight.model.WeightExo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class WeightsBaseItemMapper extends BaseItemMapper {

    public static LinkedList<BaseItem> mapWeightsToItem(boolean havePremium,ArrayList<WeightExo> weights) {

        LinkedList<BaseItem> baseItems = new LinkedList<>();
        Collections.sort(baseItems, new Comparator<BaseItem>() {
            @Override
            public int compare(BaseItem v1, BaseItem v2) {
                return v1.getTitle().compareTo(v2.getTitle());
            }
        });

        if (!havePremium) {

            ArrayList<BaseItem> free = new ArrayList<>();
            ArrayList<BaseItem> premium = new ArrayList<>();

            // weights must be non-null. Each weight goes into exactly one of the two buckets,
            // according to its is_free flag.
            for (int i = 0; i < weights.size(); i++) {
                WeightExo weight = weights.get(i);
                BaseItem item = weightToBaseItem(weight);
                if (weight.is_free) {
                    free.add(item);
                }else {
                    premium.add(item);
                }
            }

            Collections.sort(free, getNameComparator());
            Collections.sort(premium, getNameComparator());

            baseItems.addAll(free);
            // The marker is added even when a bucket is empty. For example, with zero weights the
            // result holds only the marker.
            baseItems.add(getPremiumItem());
            baseItems.addAll(premium);

        }else {

            for (WeightExo weight : weights){
                baseItems.add(weightToBaseItem(weight));
            }

            Collections.sort(baseItems, getNameComparator());

        }

        return baseItems;

    }

    /**
     * Copies id, name and is_free from the weight. Type is always 0, and the premium and new flags
     * are always false.
     */
    private static BaseItem weightToBaseItem(WeightExo weight) {
        BaseItem item = new BaseItem();
        item.setId(weight.id);
        item.setType(0);
        item.setFree(weight.is_free);
        item.setPremium(false);
        item.setNew(false);
        item.setTitle(weight.name);
        return item;
    }


}
