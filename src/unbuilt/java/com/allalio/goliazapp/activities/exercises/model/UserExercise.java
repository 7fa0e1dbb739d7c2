/*
 * Models an exercise the user performs, with a target `value`, an achieved `doneValue`, stored
 * personal bests and pacing data, and it implements `ICrosstrain` so cross-training screens can
 * read and write distance, time, coordinates and the manual flag. Points come from `getExoPoints`,
 * which uses fixed per-category rates in cross-training mode and otherwise delegates to
 * `PointsCalculator`. The PB icon and the bonus depend on comparing `doneValue` with the matching
 * `PB` entry. `setPace`, `setPaceWithTime` and `setProgress` derive `pace` and `oTime` from each
 * other through `INT_PACE_SECS`. Parcel reads must mirror `writeToParcel` field for field after
 * the superclass part.
 */
package com.allalio.goliazapp.activities.exercises.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.models.ICrosstrain;
import com.allalio.goliazapp.activities.exercises.helpers.PointsCalculator;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import timber.log.Timber;

public class UserExercise extends Exercise implements ICrosstrain, Parcelable {
    /**
     * Fraction of the points granted as a bonus when the PB icon is shown, e.g. 40 points give
     * round(6.0) = 6.
     */
    private final static float BONUS_MULTIPLIER = 0.15F;
    /**
     * 300 seconds; pace and objective time are both derived from value * 300.
     */
    private final static int INT_PACE_SECS = 60 * 5;
    /**
     * `getPb(int)` searches this list by value, while `getHighestPb` simply takes its last
     * element.
     */
    public ArrayList<PB> pb;

    public int value;
    /**
     * Also exposed as the time through `getTime` and `setTime`, and as the chosen value for
     * strength reports.
     */
    public int doneValue;

    /**
     * Objective time, recomputed by `setPace`, `setPaceWithTime` and `setProgress`.
     */
    public double oTime;
    public int pace;

    public int messageDialogId;
    public int titleDialogId;

    public String typeName;
    public String singularTypeName;
    public int strengthType;

    private String coordinates;

    /**
     * Read from the JSON key "replacements" as a comma-separated id string; `getReplacementIds`
     * parses it.
     */
    @SerializedName("replacements")
    private String replacementForExos;
    /**
     * When set, it suppresses the PB icon and makes `isThreeMoons` false, so no bonus is given.
     */
    private boolean isManual;

    public boolean isStrengthAssessment;

    public UserExercise() {
    }

    /**
     * `pb` ends up referencing the same list object as the source. Dialog ids, type names,
     * coordinates and flags are not copied here.
     */
    public UserExercise(UserExercise other) {
        super(other);
        pb = other.pb;
        value = other.value;
        doneValue = other.doneValue;
        oTime = other.oTime;
        // Only has an effect for type_exo 1, where it also recomputes `oTime` from the copied
        // pace. Any pace of 0 or below becomes 1.
        setPace(other.pace);
    }

    public UserExercise(Exercise exo, int type_exo, int value) {
        super(exo);
        this.type_exo = type_exo;
        this.value = value;
    }

    public UserExercise(Exercise exo, int type_exo, int value, int titleDialogId, int messageDialogId) {
        super(exo);
        this.type_exo = type_exo;
        this.value = value;
        this.titleDialogId = titleDialogId;
        this.messageDialogId = messageDialogId;
    }

    public UserExercise(Exercise exo, int type_exo, int value, String typeName, String singularTypeName, int strengthType) {
        super(exo);
        this.type_exo = type_exo;
        this.value = value;
        this.typeName = typeName;
        this.singularTypeName = singularTypeName;
        this.strengthType = strengthType;
    }

    public UserExercise(Exercise exo) {
        super(exo);
    }

    public UserExercise(Exercise exo, int pace) {
        super(exo);
        setPace(pace);
    }

    /**
     * The read order must match `writeToParcel` exactly, or every later field is read from the
     * wrong offset.
     */
    protected UserExercise(Parcel in) {
        super(in);
        pb = in.createTypedArrayList(PB.CREATOR);
        value = in.readInt();
        doneValue = in.readInt();
        oTime = in.readDouble();
        pace = in.readInt();
        messageDialogId = in.readInt();
        titleDialogId = in.readInt();
        coordinates = in.readString();
        replacementForExos = in.readString();
        isManual = in.readByte() != 0;
        isStrengthAssessment = in.readByte() != 0;

        typeName = in.readString();
        singularTypeName = in.readString();
        strengthType = in.readInt();
    }

    public static final Creator<UserExercise> CREATOR = new Creator<UserExercise>() {
        @Override
        public UserExercise createFromParcel(Parcel in) {
            return new UserExercise(in);
        }

        @Override
        public UserExercise[] newArray(int size) {
            return new UserExercise[size];
        }
    };

    @Override
    public int getActivityType() {
        // Strength assessments report a fixed activity type instead of the inherited one.
        if (isStrengthAssessment)
            return 13;
                
        return super.getActivityType();
    }

    /**
     * Empty pieces are skipped, so "4,,7" gives [4, 7]. A piece that is not a plain integer, such
     * as " 7", makes `parseInt` throw `NumberFormatException`.
     */
    public ArrayList<Integer> getReplacementIds() {
        ArrayList<Integer> returnedArray = new ArrayList<>();
        if (replacementForExos == null)
            return returnedArray;
        String[] splitted = replacementForExos.split(",");
        for (String s : splitted) {
            if (s != null && !s.isEmpty())
                returnedArray.add(Integer.parseInt(s));
        }
        return returnedArray;
    }

    public PB getPb() {
        return getPb(value);
    }

    public boolean hasPb() {
        return getPb() != null;
    }

    /**
     * For type_exo 3, the first entry is returned whatever value is asked for. Other types need an
     * entry whose value equals the argument exactly, or null is returned.
     */
    public PB getPb(int value) {
        if (pb == null)
            return null;
        if (type_exo == 3) {
            if (pb.isEmpty())
                return null;
            return pb.get(0);
        }
        for (PB record : pb)
            if (record.value == value)
                return record;
        return null;
    }

    /**
     * Returns the last entry, so it is the highest only if the list is stored in ascending order.
     */
    public PB getHighestPb() {
        if (pb == null || pb.isEmpty())
            return null;
        return pb.get(pb.size() - 1);
    }

    public Record getRecord() {
        return new Record(value, doneValue, null, null);
    }

    @Override
    public int getPbIcon() { //return 0 if no record, return visu value if record
        // The icon is returned only when none of the exclusions apply (type_exo 6, manual,
        // strength assessment) and either no PB matches `value` or `doneValue` beats it. For
        // type_exo 3 that means a `doneValue` above the PB time; for other types it means a
        // `doneValue` below it. For example, with PB time 120 and `doneValue` 110 on type_exo 1,
        // the icon is shown.
        return (type_exo == 6 || isManual || isStrengthAssessment || (getPb(value) != null && (type_exo == 3 ? doneValue <= getPb(value).time : doneValue >= getPb(value).time)) ? 0 : R.drawable.ic_pb_icon_32dp);
    }

    @Override
    public int getPoints() {
        // Rounds half up, so 3.5 points become 4.
        int res = (int) Math.round(getExoPoints(isCrosstraining()));
        return res;
    }

    /**
     * In cross-training, category 1 behaves like category 7. The non-cross-training result is
     * rounded to three decimals: 12 * 0.3333 = 3.9996, and round(3999.6) / 1000 gives 4.0.
     */
    public double getExoPointsDouble(boolean isCrossTraining) {
        if (isCrossTraining) {
            switch (exo_category) {
                case 1:
                case 7:
                    return value * points_per_rep;
                case 2:
                    return value / 20f;
                case 3:
                    return value / 80f;
                case 11:
                    return value * 0.0425F;
                case 4:
                    return value * 0.1650F;
                default:
                    return 0;
            }
        } else {
            return Math.round((value * points_per_rep * 1000.0)) / 1000d;
        }
    }

    public double getExoPoints(boolean isCrossTraining) {


        Timber.d("DEBUG_EXOS getPointsDouble: " + isCrossTraining + " " + this.name + " " + this.exo_category + " " + this.type_exo + " " + this.value + " " + this.doneValue);

        if (isCrossTraining) {
            switch (exo_category) {
                case 1:
                    // Falls back to `doneValue` when no target value is set, so free sets still
                    // score.
                    if (value > 0)
                        return (double) value * points_per_rep;
                    return (double) doneValue * points_per_rep;
                case 7:
                    return value * points_per_rep;
                case 4:
                    return value * 0.1650F;
                case 2:
                    // Running and cycling convert distance at flat rates, e.g. 5000 m of running
                    // gives 250 and 8000 m of cycling gives 100.
                    return value / 20f;
                case 3:
                    return value / 80f;
                case 11:
                    return value * 0.0425F;
                default:
                    return 0;
            }
        } else {
            int tmpValue = value;
            // Strength assessments score the achieved count, because the target may not reflect
            // what was done.
            if (isStrengthAssessment)
                tmpValue = doneValue;

            return PointsCalculator.Companion.getPointForExo(type_exo, tmpValue, doneValue, points_per_rep);
        }
    }

    public double getPointsDouble(boolean isCrossTraining) {
        if (isCrossTraining) {
            // The category 1 branch returns value * `points_per_rep` whether or not value is
            // positive.
            switch (exo_category) {
                case 1:
                    if (value > 0)
                        return (double) value * points_per_rep;
                    return (double) value * points_per_rep;
                case 7:
                    return value * points_per_rep;
                case 4:
                    return value * 0.1650F;
                case 2:
                    return value / 20f;
                case 3:
                    return value / 80f;
                case 11:
                    return value * 0.0425F;
                default:
                    return 0;
            }
        } else {
            int tmpValue = value;
            if (type_exo == 1 || type_exo == 2) {
                tmpValue = value;
            }
            return Math.round((points_per_rep * tmpValue * 1000.0)) / 1000d;
        }
    }

    @Override
    public int getBonusPoints() {
        // The bonus is 15% of `getPoints`, and only when the PB icon is shown for a non-manual,
        // non-assessment exercise.
        return isThreeMoons() ? Math.round(getPoints() * (getPbIcon() != 0 ? BONUS_MULTIPLIER : 0)) : 0;
    }

    @Override
    public boolean isThreeMoons() {
        if (isStrengthAssessment)
            return false;
        
        return !isManual;
    }

    @Override
    public RT getRt(Context context) {
        RT rt;
        if (isStrengthAssessment) {
            // Strength reports carry only the exercise id, plus the chosen value when one was
            // entered. Other exercises send the full record built from `value` and `doneValue`.
            rt = (RT) new RT(context, RT.EXO_STRENGTH_REPORT).setParams("id", id);
            if(doneValue > 0)
                rt.addParams("chosen_value", doneValue);
        } else {
            rt = (RT) new RT(context, RT.EXO_ADD_RECORD).setParams(getRecord());
        }

        // Location points are attached to either request type whenever coordinates were set.
        if (coordinates != null)
            rt.addParams("location_points", coordinates);

        return rt;
    }

    public String getBaseName() {
        return name;
    }

    @Override
    public String getName() {
        switch (exo_category) {
            case 1:
                // The separator after the count depends on type_exo: "M " for 2, "s " for 4, and a
                // plain space otherwise. With value 20 and type_exo 1, "Pushups" becomes "20
                // Pushups".
                String tmp = " ";
                switch (type_exo) {
                    case 2:
                        tmp = "M ";
                        break;
                    case 3:
                        return super.getName();
                    case 4:
                        tmp = "s ";
                        break;
                }
                return value + tmp + super.getName();
            case 2: //running
            case 3: //cycling
            case 4: //swimming
                // A distance activity with no target shows the bare name in upper case.
                if (value == 0)
                    return super.getName().toUpperCase();
                // Only types 6 and 2 append the formatted distance. Other distance types keep the
                // plain name.
                if (type_exo == 6 || type_exo == 2) {
                    return super.getName() + " " + Utilities.metersToCorrectFormat(value);
                } else {
                    return super.getName();
                }
            default:
                return super.getName();
        }
    }

    /**
     * Used to return a translation of the activity free Running/Cycling, Swimming, Rowing
     * Does not implement ability to return a part of the base name, like with "10 min running" for the intervals.
     */
    public String getNameForManualLog(Context context) {
        // Type 6 selects the free variant of each activity. Categories without a case return the
        // raw `name`, not `getName`.
        switch (exo_category) {
            case 11: // Rowing
                return type_exo == 6 ? context.getString(R.string.free_rowing) : context.getString(R.string.rowing);
            case 2: // Running
                return type_exo == 6 ? context.getString(R.string.fragment_crosstraining_list_free_running) : context.getString(R.string.running);
            case 3: // Cycling
                return type_exo == 6 ? context.getString(R.string.fragment_crosstraining_list_free_cycling) : context.getString(R.string.cycling);
            case 4: // Swimming
                return type_exo == 6 ? context.getString(R.string.free_swimming_uppercase) : context.getString(R.string.swimming);
            default:
                return name;
        }
    }

    @Override
    public String getStringValue() {
        // Time-like types format `doneValue` as a duration, type 4 shows it as a plain count, and
        // any other type yields null.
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

    /**
     * Derives the pace needed to beat the stored PB. With value 10 and PB time 101: pace =
     * ceil(3000 / 100 * 1.01) = ceil(30.3) = 31, then oTime = ceil(3000 / 31 + 1) = ceil(97.77) =
     * 98. With no PB, pace 0 makes `getPaceTick` return -1.
     */
    public void setProgress() {
        PB pb = getPb();
        if (pb == null) {
            pace = 0;
            oTime = 1;
        } else if (pb.time < 2) {
            pace = 1;
            oTime = pb.time;
        } else {
            pace = (int) Math.ceil(((float) (value * INT_PACE_SECS)) / (pb.time - 1) * 1.01F);
            oTime = (int) Math.ceil(((float) (value * INT_PACE_SECS)) / pace + 1);
        }
    }

    /**
     * Ignored unless type_exo is 1. The division is integer division, so with value 10 and pace 7
     * the result is 3000 / 7 = 428, and oTime becomes 429.
     */
    public double setPace(int pace) {
        if (type_exo != 1)
            return 0;

        Timber.d("setPace: " + pace);
        Timber.d("setPace: " + this.pace);
        this.pace = pace;
        Timber.d("setPace: " + this.pace);

        // Clamping to 1 prevents division by zero just below.
        if (this.pace <= 0)
            this.pace = 1;
        oTime = Math.ceil((value * INT_PACE_SECS / this.pace + 1.0));

        return oTime;
    }

    @Override
    public void setDistance(int meters) {
        value = meters;
    }

    @Override
    public int getDistance() {
        return value;
    }

    /**
     * Sets the objective time and computes the pace from it
     */
    public double setPaceWithTime(int time) {
        if (type_exo != 1)
            return 0;

        // Times of 1 or less would divide by zero or by a negative number, so only `oTime` is
        // forced to 2 and pace keeps its previous value.
        if (time <= 1) {
            oTime = 2;
            return oTime;
        }
        oTime = time;
        pace = (int) Math.ceil((value * INT_PACE_SECS) / (oTime - 1));

        return oTime;
    }

    @Override
    public int getTime() {
        return doneValue;
    }

    @Override
    public boolean getChecked() {
        return false;
    }

    @Override
    public long getTimeAgo() {
        return 0;
    }

    @Override
    public void setCrosstraining(boolean isCrosstraining) {
        this.isCrosstraining = isCrosstraining;
    }

    @Override
    public boolean isCrosstraining() {
        return isCrosstraining;
    }

    @Override
    public void setCoordinates(String pointsList) {
        coordinates = pointsList;
    }

    @Override
    public String getCoordinates() {
        return coordinates;
    }

    @Override
    public void setManual(boolean isManual) {
        this.isManual = isManual;
    }

    @Override
    public void setTime(int time) {
        doneValue = time;
    }

    public double getObjectiveTime() {
        return oTime;
    }

    public int getObjectiveTimeAsInt() {
        return (int) Math.ceil(oTime);
    }

    public int getExoValue() {
        return value;
    }

    /**
     * Return the pace in milliseconds
     */
    public long getPaceTick() {
        Timber.d("getPaceTick: " + pace);
        if (pace == 0)
            return -1;
        double result = (double) INT_PACE_SECS / pace;
        Timber.d("getPaceTick: " + result);
        return (long) (result * 1000);
    }

    public boolean isCompleted() {
        // Compares the achieved `doneValue` with the target `value` for timed exercises only.
        return isTimed() && getTime() >= getExoValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields come first, matching `super(in)` in the parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeTypedList(pb);
        dest.writeInt(value);
        dest.writeInt(doneValue);
        dest.writeDouble(oTime);
        dest.writeInt(pace);
        dest.writeInt(messageDialogId);
        dest.writeInt(titleDialogId);
        dest.writeString(coordinates);
        dest.writeString(replacementForExos);
        dest.writeByte((byte) (isManual ? 1 : 0));
        dest.writeByte((byte) (isStrengthAssessment ? 1 : 0));

        dest.writeString(typeName);
        dest.writeString(singularTypeName);
        dest.writeInt(strengthType);
    }

    /**
     * A personal best: the target value it applies to and the time achieved. It is parcelled as
     * value then time.
     */
    public static class PB implements Parcelable {
        public int value;
        public int time;

        protected PB(Parcel in) {
            value = in.readInt();
            time = in.readInt();
        }

        public static final Creator<PB> CREATOR = new Creator<PB>() {
            @Override
            public PB createFromParcel(Parcel in) {
                return new PB(in);
            }

            @Override
            public PB[] newArray(int size) {
                return new PB[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
            dest.writeInt(time);
        }

        @Override
        public String toString() {
            return value + " " + time;
        }

        public String getTimeFormatted() {
            return DateTimeUtils.getTimeFormatted(time);
        }
    }
}
