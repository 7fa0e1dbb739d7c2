/*
 * Pairs a weight workout with a chosen exercise and tracks the lifted weight, the count of
 * unbroken sets and the previous personal best. setExo seeds pb and value from the exercise's
 * packed pbs string, and setDefaultWeight and progress then reset or raise value. isPb, the icon,
 * the points and the RT record all derive from value, sets and pb.
 */
package com.allalio.goliazapp.weight.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.base.handlers.RT;

public class WeightWorkoutExo extends WeightWorkout implements Parcelable, IActiv {
    public WeightWorkoutExo(WeightWorkout workout) {
        super(workout);
    }

    public WeightExo exo;
    public int value, sets, pb;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before its
        // own reads.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.exo, flags);
        dest.writeInt(this.value);
        dest.writeInt(this.sets);
        dest.writeInt(this.pb);
    }

    protected WeightWorkoutExo(Parcel in) {
        super(in);
        this.exo = in.readParcelable(WeightExo.class.getClassLoader());
        this.value = in.readInt();
        this.sets = in.readInt();
        this.pb = in.readInt();
    }

    public static final Creator<WeightWorkoutExo> CREATOR = new Creator<WeightWorkoutExo>() {
        @Override
        public WeightWorkoutExo createFromParcel(Parcel source) {
            return new WeightWorkoutExo(source);
        }

        @Override
        public WeightWorkoutExo[] newArray(int size) {
            return new WeightWorkoutExo[size];
        }
    };

    public void setExo(WeightExo exo) {
        this.exo = exo;
        // Because these are reset before the lookup, an exercise with no matching entry leaves pb,
        // sets and value at 0.
        pb = 0;
        sets = 0;
        value = 0;
        if (exo.pbs != null && !exo.pbs.isEmpty()) {
            String[] splited = exo.pbs.split("\\|");
            for (String s : splited) {
                String[] props = s.split(";");
                // For example, with pbs "7;60|9;80" and id 9, the first pair is skipped and the
                // second sets value and pb to 80. A pair without ';' or with non-numeric parts
                // throws here.
                if (Integer.parseInt(props[0]) == id) {
                    value = pb = Integer.parseInt(props[1]);
                    return;
                }
            }
        }
    }

    public void setDefaultWeight() {
        value = pb;
    }

    public void progress() {
        // The next target is two above the best, so a pb of 80 gives 82.
        value = pb + 2;
    }

    public boolean isPb() {
        // Five sets at exactly pb is not a record; the weight must be above it.
        return sets == 5 && value > pb;
    }

    @Override
    public String getName() {
        return name + "\n" + exo.name;
    }

    @Override
    public int getActivityType() {
        return 0;
    }

    @Override
    public boolean showArrow() {
        return false;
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
    public int getIcon() {
        return 0;
    }

    @Override
    public int getPbIcon() {
        // Five sets above pb shows the record icon, five sets otherwise shows the unbroken icon,
        // and fewer sets shows the broken one.
        if (sets == 5)
            if (value > pb)
                return R.drawable.ic_weight_pb_24dp;
            else
                return R.drawable.ic_weight_unbroken_18dp;
        else
            return R.drawable.ic_weight_broken_18dp;
    }

    @Override
    public String getValue() {
        return value + "kg";
    }

    @Override
    public boolean wasPb() {
        return false;
    }

    @Override
    public boolean isThreeMoons() {
        return false;
    }

    private static final int UNBROKEN_SETS_MAX = 5;
    private static final int POINTS_UNBROKEN_SETS = 20;
    private static final int POINTS_PB = 50;

    @Override
    public int getPoints() {
        // Each unbroken set earns 20 points, so 3 sets give 60, and a record adds 50 through
        // getBonusPoints.
        return POINTS_UNBROKEN_SETS * sets;
    }

    @Override
    public int getBonusPoints() {
        return isPb() ? POINTS_PB : 0;
    }

    @Override
    public RT getRt(Context context) {
        // Builds an RT of kind WEIGHT_ADD_RECORD carrying the exercise id, workout id, weight and
        // unbroken set count.
        return (RT) new RT(context, RT.WEIGHT_ADD_RECORD)
                .setParams("exo", exo.id
                        , "workout", id
                        , "weight", value
                        , "unbroken", sets);
    }
}
