/*
 * Holds a fixed target `value` and an achieved `doneValue` on top of `Exercise`, and parcels both
 * after the superclass fields. Points are value * `points_per_rep` rounded, the exercise counts as
 * checked once `doneValue` is positive, and the icon, PB, bonus, request and activity-type hooks
 * return 0, false or null.
 */
package com.allalio.goliazapp.activities.exercises.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

public class ValueExercise extends Exercise implements Parcelable {
    public int value;
    public int doneValue;


    public ValueExercise(Exercise exo, int value) {
        super(exo);
        this.value = value;
    }

    public ValueExercise(Exercise exo, int type_exo, int value) {
        super(exo);
        this.type_exo = type_exo;
        this.value = value;
    }

    /**
     * Reads `value` then `doneValue`, mirroring `writeToParcel`.
     */
    protected ValueExercise(Parcel in) {
        super(in);
        value = in.readInt();
        doneValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
        dest.writeInt(doneValue);
    }

    @Override
    public String getStringValue() {
        // Same mapping as in `UserExercise`: time-like types format `doneValue` as a duration,
        // type 4 shows a plain count and other types give null.
        switch (type_exo) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                return DateTimeUtils.getTimeFormatted(doneValue);
            case 4:
                return doneValue + "";
            default:
                return null;
        }
    }

    @Override
    public long getTimeAgo() {
        return 0;
    }

    @Override
    public boolean wasPb() {
        return false;
    }

    @Override
    public int getPoints() {
        // For example, value 12 with 0.5 points per rep gives 6.
        return (int) Math.round(value * points_per_rep);
    }

    @Override
    public boolean getChecked() {
        // Any positive achieved value marks the exercise done; 0 or negative values leave it
        // unchecked.
        return doneValue > 0;
    }

    public Record getRecord() {
        return new Record(value, doneValue, null, null);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public int getPbIcon() {
        return 0;
    }

    @Override
    public int getBonusPoints() {
        return 0;
    }

    @Override
    public boolean isThreeMoons() {
        return false;
    }

    @Override
    public RT getRt(Context context) {
        // Returns no request, so callers must handle null before sending anything for this type.
        return null;
    }

    @Override
    public int getActivityType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ValueExercise> CREATOR = new Creator<ValueExercise>() {
        @Override
        public ValueExercise createFromParcel(Parcel in) {
            return new ValueExercise(in);
        }

        @Override
        public ValueExercise[] newArray(int size) {
            return new ValueExercise[size];
        }
    };
}
