/*
 * Turns server workouts into list rows. getWodsBy keeps only the workouts of one type, in their
 * original order. mapWodsToBaseItem converts them with wodToBaseItem and orders them by name. For
 * non-subscribers the rows are split, so free rows come first, then the premium marker, then
 * locked rows.
 */
package com.allalio.goliazapp.activities.routines.mappers;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.premium.premiumlist.mapper.BaseItemMapper;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class RoutinesMapper extends BaseItemMapper {

    /**
     * Returns a new list. An empty input gives an empty result, and the input list is not
     * modified.
     */
    public static ArrayList<Workout> getWodsBy(int type, ArrayList<Workout> wods) {

        ArrayList<Workout> workouts = new ArrayList<>();

        for(Workout workout: wods){
            if(workout.getType_wod() == type){
                workouts.add(workout);
            }
        }

        return workouts;
    }




    /**
     * Example for a non-subscriber: free "B", free "A" and paid "C" become [A, B, premium marker,
     * C]. The marker is added even when there are no paid workouts.
     */
    public static LinkedList<BaseItem> mapWodsToBaseItem(int type, boolean isPremiumUser, ArrayList<Workout> wods) {

        LinkedList<BaseItem> baseItems = new LinkedList<>();

        if(!isPremiumUser) {

            ArrayList<BaseItem> freeWodItems = new ArrayList<>();
            ArrayList<BaseItem> premiumWodItems = new ArrayList<>();

            for(int i = 0; i < wods.size() ; i++){
                Workout workout = wods.get(i);

                BaseItem workoutItem = wodToBaseItem(workout, type);

                if(workout.isFree()) {
                    freeWodItems.add(workoutItem);
                }else {
                    premiumWodItems.add(workoutItem);
                }
            }

            Collections.sort(freeWodItems, getNameComparator());
            Collections.sort(premiumWodItems, getNameComparator());

            //add normal workouts
            baseItems.addAll(freeWodItems);

            //add premium Item
            baseItems.add(getPremiumItem());

            //add premium workouts
            baseItems.addAll(premiumWodItems);
        }else {
            for(Workout workout: wods){
                baseItems.add(wodToBaseItem(workout,type));
                // Sorting after every insertion still leaves the final list in name order. The
                // subscriber list holds workout rows only and has no premium marker.
                Collections.sort(baseItems,getNameComparator());
            }
        }


        return baseItems;
    }

    /**
     * The item id is the workout id, so the presenter can find the workout again on click.
     */
    protected static BaseItem wodToBaseItem(Workout workout, int type) {
        BaseItem item = new BaseItem();

        item.setId(workout.getId());

        item.setNew(workout.is_new());
        item.setFree(workout.isFree());
        item.setTitle(workout.getName());
        item.setType(type);

        item.setRankLabel(workout.getRank_label());

        // Each workout row has the premium flag false, unlike the row from getPremiumItem, and the
        // free flag carries whether the workout is locked.
        item.setPremium(false);

        return item;
    }
}
