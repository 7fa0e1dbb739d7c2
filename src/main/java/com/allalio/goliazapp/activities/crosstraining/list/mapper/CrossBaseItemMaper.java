/*
 * Converts cross-training workouts into BaseItem list entries. crossWodToBaseItem copies fields
 * one by one, and mapCrossToBaseItem decides the order. Users without a subscription get free
 * items first, then the premium item from BaseItemMapper, then paid items, each group sorted with
 * the name comparator. Subscribers get one list sorted with that comparator.
 */
package com.allalio.goliazapp.activities.crosstraining.list.mapper;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.premium.premiumlist.mapper.BaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class CrossBaseItemMaper extends BaseItemMapper {
    protected static BaseItem crossWodToBaseItem(Workout workout) {
        BaseItem baseItem = new BaseItem();
        baseItem.setId(workout.getId());
        baseItem.setFree(workout.isFree());
        baseItem.setTitle(workout.getName());
        // Every cross wod gets type 0 and premium false whatever the workout holds, so only isFree
        // separates free entries from paid ones.
        baseItem.setType(0);
        baseItem.setNew(workout.is_new());
        baseItem.setPremium(false);
        baseItem.setMuscleGroups(workout.getMuscle_groups_filters());
        baseItem.setOtherFilters(workout.getOther_filters());
        baseItem.setPoints(workout.getPoints());
        baseItem.setCustom_wod(workout.getCustom_wod());
        baseItem.setDone_time(workout.getPb_done_time());
        baseItem.setMin_rank(workout.getMin_rank());
        baseItem.setMax_rank(workout.getMax_rank());
        return baseItem;
    }

    public static LinkedList<BaseItem> mapCrossToBaseItem(boolean hasSub, ArrayList<Workout> crossWODs) {
        LinkedList<BaseItem> items = new LinkedList<>();
        // Without a subscription the result holds the free items, then exactly one premium item,
        // then the paid items. Three free and two paid wods give six entries, and the premium item
        // is added even when there are no paid wods or the input is empty.
        if (!hasSub) {
            ArrayList<BaseItem> freeItems = new ArrayList<>();
            ArrayList<BaseItem> premiumItems = new ArrayList<>();
            for (int i = 0; i < crossWODs.size(); i++) {
                Workout workout = crossWODs.get(i);
                BaseItem baseItem = crossWodToBaseItem(workout);
                if (workout.isFree()) {
                    freeItems.add(baseItem);
                } else {
                    premiumItems.add(baseItem);
                }
            }
            Collections.sort(freeItems, getNameComparator());
            Collections.sort(premiumItems, getNameComparator());

            items.addAll(freeItems);
            items.add(getPremiumItem());
            items.addAll(premiumItems);
        } else {
            for (Workout wod : crossWODs) {
                items.add(crossWodToBaseItem(wod));
            }
            // Subscribers get no premium item, and all wods, free or not, are sorted together.
            Collections.sort(items, getNameComparator());
        }
        return items;
    }
}
