/*
 * Groups weight workouts under a section header for a header-style adapter, acting as both the
 * header item and the owner of its child list. The type field picks one of three section kinds.
 * toString turns that type into an uppercase localized title through the stored Context.
 */
package com.allalio.goliazapp.weight.model;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.HeaderAdapter;

import java.util.ArrayList;

public class SectionWeight extends WeightWorkout implements HeaderAdapter.IHeader<SectionWeight, WeightWorkout> {

    private Context mContext;

    /**
     * Starts with an empty, mutable child list that callers fill through getItems.
     */
    public SectionWeight(Context context, int type) {
        this(type, new ArrayList<WeightWorkout>());
        mContext = context;
    }

    public SectionWeight(int type, ArrayList<WeightWorkout> exos) {
        this.type = type;
        this.exos = exos;
    }

    public static final String
            TITLE_STRENGTH = "strength",
            TITLE_HYPERTROPHY = "hypertrophy",
            TITLE_CONDITIONING = "conditioning";

    @Override
    public ArrayList<WeightWorkout> getItems() {
        return exos;
    }

    public static final int
            TYPE_CONDITIONING = 1,
            TYPE_HYPERTROPHY = 2
            , TYPE_STRENGTH = 3;

    public int type;

    @Override
    public String toString() {
        // Any type other than the three constants yields null.
        switch (type) {
            case TYPE_CONDITIONING:
                return mContext.getString(R.string.conditioning_uppercase);
            case TYPE_HYPERTROPHY:
                return mContext.getString(R.string.hypertrophy_uppercase);
            case TYPE_STRENGTH:
                return mContext.getString(R.string.strength_uppercase);
        }
        return null;
    }

    ArrayList<WeightWorkout> exos;

    @Override
    public SectionWeight getHead() {
        return this;
    }
}
