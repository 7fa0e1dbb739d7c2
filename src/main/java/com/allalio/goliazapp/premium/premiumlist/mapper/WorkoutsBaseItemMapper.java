/*
 * Maps a workout list into list items using the plain workout conversion inherited from
 * WodBaseItemMapper, which needs the Context passed to the constructor. A null list yields an
 * empty list with no separator.
 */
package com.allalio.goliazapp.premium.premiumlist.mapper;

import android.content.Context;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class WorkoutsBaseItemMapper extends WodBaseItemMapper {


    public WorkoutsBaseItemMapper(Context context) {
        super(context);
    }


    public LinkedList<BaseItem> mapWodsToItemWorkout(boolean search, ArrayList<Workout> workouts){

        LinkedList<BaseItem> baseItems = new LinkedList<>();

        if(workouts != null) {

            // Outside search, free and paid workouts are each sorted by title and joined around
            // the premium separator, which is present even when no workout is paid.
            if(!search) {
                ArrayList<BaseItem> freeItem = new ArrayList<>();
                ArrayList<BaseItem> premiumItem = new ArrayList<>();
                for (int i = 0; i < workouts.size(); i++) {
                    Workout current = workouts.get(i);
                    BaseItem baseItem = wodToWorkoutBaseItem(current);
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
            else {
                for (Workout e : workouts) {
                    baseItems.add(wodToWorkoutBaseItem(e));
                    // Sorting after each addition leaves the list in title order once the loop
                    // ends, with no separator in search results.
                    Collections.sort(baseItems, getNameComparator());
                }
            }
        }

        return baseItems;
    }

}
