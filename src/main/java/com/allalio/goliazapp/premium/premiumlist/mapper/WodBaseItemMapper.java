package com.allalio.goliazapp.premium.premiumlist.mapper;

import android.content.Context;

import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper;
import com.allalio.goliazapp.activities.workout.mappers.AvailableFiltersMapper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

/**
 * Keeps a Context because the type 1 mapping localizes filter labels through
 * AvailableFiltersMapper.
 */
public class WodBaseItemMapper extends BaseItemMapper {

    Context context;

    public WodBaseItemMapper(Context context) {
        super();
        this.context = context;
    }

    /**
     * Builds a type 5 item. It copies muscle groups, other filters and points straight from the
     * workout, while the type 1 mapping localizes filters and computes points. Cardio and strength
     * levels are left unset here.
     */
    protected BaseItem wodToWeightWorkoutBaseItem(Workout workout) {
        BaseItem temp = new BaseItem();
        temp.setId(workout.getId());
        temp.setFree(workout.isFree());
        temp.setTitle(workout.getName());
        temp.setType(5);
        temp.setNew(workout.is_new());
        temp.setPremium(false);
        temp.setMuscleGroups(workout.getMuscle_groups());
        temp.setOtherFilters(workout.getOther_filters());
        temp.setPoints(workout.getPoints());
        temp.setCustom_wod(workout.getCustom_wod());
        temp.setDone_time(workout.getPb_done_time());
        temp.setMin_rank(workout.getMin_rank());
        temp.setMax_rank(workout.getMax_rank());
        temp.setExcluded(workout.isExcluded());
        temp.setRankLabel(workout.getRank_label());
        temp.setHasAllMuscles(workout.getHas_all_muscle_groups());
        // Only the first photo is kept. A null or empty photo list gives a null photo.
        Photo photo = workout.getPhotos() != null && workout.getPhotos().size() > 0 ? workout.getPhotos().get(0) : null;
        temp.setPhoto(photo);
        return temp;

    }

    /**
     * Builds a type 1 item. Muscle and other filter labels are localized with the stored context.
     * Points come from WorkoutsHelper rather than the workout's own value.
     */
    protected BaseItem wodToWorkoutBaseItem(Workout workout) {
        BaseItem temp = new BaseItem();
        temp.setId(workout.getId());
        temp.setFree(workout.isFree());
        temp.setTitle(workout.getName());
        temp.setType(1);
        temp.setNew(workout.is_new());
        temp.setPremium(false);
        temp.setMuscleGroups(AvailableFiltersMapper.getLocalizedMuscleFiltersFrom(context,workout.getMuscle_groups_filters()));
        temp.setOtherFilters(AvailableFiltersMapper.getLocalizedOtherFiltersFrom(context,workout.getOther_filters()));
        temp.setPoints(WorkoutsHelper.Companion.getPointsFromCurrentWorkout(workout));
        temp.setCustom_wod(workout.getCustom_wod());
        temp.setDone_time(workout.getPb_done_time());
        temp.setMin_rank(workout.getMin_rank());
        temp.setMax_rank(workout.getMax_rank());
        temp.setExcluded(workout.isExcluded());
        temp.setRankLabel(workout.getRank_label());
        temp.setHasAllMuscles(workout.getHas_all_muscle_groups());
        temp.setCardioLevel(workout.getCardio_level());
        temp.setStrengthLevel(workout.getStrength_level());
        Photo photo = workout.getPhotos() != null && workout.getPhotos().size() > 0 ? workout.getPhotos().get(0) : null;
        temp.setPhoto(photo);
        return temp;

    }

}
