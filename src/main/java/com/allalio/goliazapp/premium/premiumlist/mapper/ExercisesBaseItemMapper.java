/*
 * Turns exercises into base items for the list. Outside search, free and paid entries are each
 * sorted by title and joined around the premium separator. During search, all entries are sorted
 * by title with no separator.
 */
package com.allalio.goliazapp.premium.premiumlist.mapper;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class ExercisesBaseItemMapper extends BaseItemMapper{



    /**
     * Copies the id, the base name and the new and free flags. Premium is set false, so among
     * these items only the separator from getPremiumItem carries premium true and TYPE_PREMIUM.
     */
    private static BaseItem exoToBaseItem(Exercise exercise){
        BaseItem baseItem = new BaseItem();
        baseItem.setId(exercise.getId());
        baseItem.setTitle(exercise.getBaseName());
        baseItem.setPremium(false);
        baseItem.setType(BaseItem.TYPE_DEFAULT);
        baseItem.setNew(exercise.is_new());
        baseItem.setFree(exercise.is_free());
        return baseItem;
    }

    public static LinkedList<BaseItem> mapExercisesToBaseItem(boolean search, ArrayList<Exercise> exercises){


        LinkedList<BaseItem> baseItems = new LinkedList<>();

        Collections.sort(baseItems, (lhs, rhs) -> lhs.getTitle().compareTo(rhs.getTitle()));

        if(!search) {
            ArrayList<BaseItem> freeItem = new ArrayList<>();
            ArrayList<BaseItem> premiumItem = new ArrayList<>();
            // Example: Squat (free), Burpee (paid) and Abs (free) give Abs, Squat, separator,
            // Burpee; the separator is added even if no exercise is paid.
            for (int i = 0; i < exercises.size(); i++) {
                Exercise current = exercises.get(i);
                BaseItem baseItem = exoToBaseItem(current);
                if(current.is_free()){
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
            // Search results hold only real exercises, so callers need not skip a separator.
            for (Exercise e : exercises) {
                baseItems.add(exoToBaseItem(e));
            }
            Collections.sort(baseItems, getNameComparator());
        }

        return baseItems;
    }

}
