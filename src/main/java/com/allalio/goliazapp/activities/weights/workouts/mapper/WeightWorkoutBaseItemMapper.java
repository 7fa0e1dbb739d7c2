/*
 * Maps workouts to list items sorted by name. A user without an active subscription sees free
 * workouts first, then one premium item, then the paid workouts; a subscriber sees all workouts in
 * one name-sorted list.
 */
package com.allalio.goliazapp.activities.weights.workouts.mapper;

import android.content.Context;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.premium.premiumlist.mapper.WodBaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class WeightWorkoutBaseItemMapper extends WodBaseItemMapper {
    public WeightWorkoutBaseItemMapper(Context context) {
        super(context);
    }

    public LinkedList<BaseItem> mapWodsToItemWorkout(boolean isSubscriptionActive, ArrayList<Workout> workouts) {
        LinkedList<BaseItem> items = new LinkedList<>();
        // Example: free workouts "B" and "A" and paid "C" give A, B, the premium item, then C. An
        // empty list still yields the premium item alone.
        if (!isSubscriptionActive) {
            ArrayList<BaseItem> baseItemsFree = new ArrayList<>();
            ArrayList<BaseItem> baseItemsPremium = new ArrayList<>();
            for(int i = 0; i < workouts.size(); i++) {
                Workout workout = workouts.get(i);
                BaseItem baseItem = wodToWeightWorkoutBaseItem(workout);
                if(workout.isFree()) {
                    baseItemsFree.add(baseItem);
                }
                else {
                    baseItemsPremium.add(baseItem);
                }
            }

            Collections.sort(baseItemsFree, getNameComparator());
            Collections.sort(baseItemsPremium, getNameComparator());

            items.addAll(baseItemsFree);
            items.add(getPremiumItem());
            items.addAll(baseItemsPremium);
        }
        else {
            // A subscriber's list contains no premium item, and free and paid workouts are mixed
            // by name.
            for (Workout workout : workouts) {
                BaseItem baseItem = wodToWeightWorkoutBaseItem(workout);
                items.add(baseItem);

                Collections.sort(items, getNameComparator());
            }
        }

        return items;
    }
}
