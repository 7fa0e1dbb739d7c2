/*
 * Turns Exercise objects into CrossExo list models. Each one is paired with its translated name,
 * its id narrowed to int, and a background drawable picked from its exercise type and category.
 * The context kept from construction is used only for name translation.
 */
package com.allalio.goliazapp.activities.crosstraining.list.mapper;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.list.models.CrossExo;
import com.allalio.goliazapp.activities.exercises.model.Exercise;

import java.util.ArrayList;

public class CrossExoMapper {

    Context context;

    public CrossExoMapper(Context context) {
        this.context = context;
    }

    /**
     * Type 2 with category 2 gives the running track card, and type 6 with category 3 the free
     * cycling card. Any other pairing, such as type 2 with category 4, returns 0, and callers
     * receive that 0 as the image id unchanged.
     */
    private int getImageResId(Exercise exo) {
        int track = 2;
        int free = 6;
        int exo_cat_running = 2;
        int exo_cat_bicycle = 3;

        if (exo.getTypeExo() == track) {
            if (exo.getExo_category() == exo_cat_running) {
                return R.drawable.bg_running_ct_card;
            } else if (exo.getExo_category() == exo_cat_bicycle) {
                return R.drawable.bg_cycling_track_card;
            }
        } else if (exo.getTypeExo() == free) {
            if (exo.getExo_category() == exo_cat_running) {
                return R.drawable.bg_free_running_card;
            } else if (exo.getExo_category() == exo_cat_bicycle) {
                return R.drawable.bg_free_cycling_card;
            }
        }
        return 0;
    }

    public ArrayList<CrossExo> mapExercisesToCrossExos(ArrayList<Exercise> mCrosstrainingExos) {
        ArrayList<CrossExo> crossExos = new ArrayList<>();
        for (Exercise exo: mCrosstrainingExos) {
            int imageResId = getImageResId(exo);
            crossExos.add(new CrossExo(exo.getTranslatedName(this.context), (int)exo.getId(), imageResId));
        }
        return crossExos;
    }
}
