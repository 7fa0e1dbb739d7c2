/*
 * Builds workout list items from Workout models in two flavors that differ in how filters and
 * points are filled. The weight variant copies muscle groups, other filters and points as stored.
 * The plain variant localizes filters through the stored Context, derives points from the workout,
 * and also copies cardio and strength levels. Both take only the first photo, and subclasses call
 * these protected converters while building their lists.
 */
package com.allalio.goliazapp.premium.premiumlist.mapper;

import android.content.Context;

import com.allalio.goliazapp.activities.workout.helpers.WorkoutsHelper;
import com.allalio.goliazapp.activities.workout.mappers.AvailableFiltersMapper;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

public class WodBaseItemMapper extends BaseItemMapper {

    /**
     * Needed only by wodToWorkoutBaseItem, which passes it to the filter localizers; it is set
     * through the constructor.
     */
    Context context;

    public WodBaseItemMapper(Context context) {
        super();
        this.context = context;
    }

    protected BaseItem wodToWeightWorkoutBaseItem(Workout workout) {
        BaseItem baseItem = new BaseItem();
        baseItem.setId(workout.getId());
        baseItem.setFree(workout.isFree());
        baseItem.setTitle(workout.getName());
        baseItem.setType(BaseItem.TYPE_WEIGHT_WORKOUT);
        baseItem.setNew(workout.is_new());
        baseItem.setPremium(false);
        // Muscle groups come from getMuscle_groups and pass through unlocalized, unlike the plain
        // variant, which reads getMuscle_groups_filters.
        baseItem.setMuscleGroups(workout.getMuscle_groups());
        baseItem.setOtherFilters(workout.getOther_filters());
        baseItem.setPoints(workout.getPoints());
        baseItem.setCustom_wod(workout.getCustom_wod());
        baseItem.setDone_time(workout.getPb_done_time());
        baseItem.setMin_rank(workout.getMin_rank());
        baseItem.setMax_rank(workout.getMax_rank());
        baseItem.setExcluded(workout.isExcluded());
        baseItem.setRankLabel(workout.getRank_label());
        baseItem.setHasAllMuscles(workout.getHas_all_muscle_groups());
        // Falls back to null when the photo list is null or empty, so get(0) is reached only when
        // at least one photo exists.
        Photo photo = workout.getPhotos() != null && workout.getPhotos().size() > 0 ? workout.getPhotos().get(0) : null;
        baseItem.setPhoto(photo);
        return baseItem;

    }

    protected BaseItem wodToWorkoutBaseItem(Workout workout) {
        BaseItem baseItem = new BaseItem();
        baseItem.setId(workout.getId());
        baseItem.setFree(workout.isFree());
        baseItem.setTitle(workout.getName());
        baseItem.setType(BaseItem.TYPE_WORKOUT);
        baseItem.setNew(workout.is_new());
        baseItem.setPremium(false);
        baseItem.setMuscleGroups(AvailableFiltersMapper.getLocalizedMuscleFiltersFrom(context,workout.getMuscle_groups_filters()));
        baseItem.setOtherFilters(AvailableFiltersMapper.getLocalizedOtherFiltersFrom(context,workout.getOther_filters()));
        // Points are computed by WorkoutsHelper from the whole workout rather than read from
        // getPoints.
        baseItem.setPoints(WorkoutsHelper.Companion.getPointsFromCurrentWorkout(workout));
        baseItem.setCustom_wod(workout.getCustom_wod());
        baseItem.setDone_time(workout.getPb_done_time());
        baseItem.setMin_rank(workout.getMin_rank());
        baseItem.setMax_rank(workout.getMax_rank());
        baseItem.setExcluded(workout.isExcluded());
        baseItem.setRankLabel(workout.getRank_label());
        baseItem.setHasAllMuscles(workout.getHas_all_muscle_groups());
        baseItem.setCardioLevel(workout.getCardio_level());
        baseItem.setStrengthLevel(workout.getStrength_level());
        Photo photo = workout.getPhotos() != null && workout.getPhotos().size() > 0 ? workout.getPhotos().get(0) : null;
        baseItem.setPhoto(photo);
        return baseItem;

    }

}
