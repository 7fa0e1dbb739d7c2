/*
 * Holds one week's cross-training plan: the planned and done amounts for running, cycling and
 * swimming, plus the start and end of the period. It serves the workload screen as a header whose
 * items are three CrossTrain rows. getItems builds a new list from the current fields on each call
 * and uses the application context for the row names. Each CrossTrain formats its name and done
 * amount and counts as checked once the done amount reaches the plan; its remaining interface
 * methods return fixed values.
 */
package com.allalio.goliazapp.activities.crosstraining.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.pt.workload.WorkloadFragment;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.ArrayList;

public class Crosstraining implements Parcelable, WorkloadFragment.IPtHeader {
    /**
     * Each pair is the planned amount and the done amount for one sport; all of them default to
     * zero.
     */
    public float weekly_plan_running = 0, weekly_plan_done_running = 0;
    public float weekly_plan_cycling = 0, weekly_plan_done_cycling = 0;
    public float weekly_plan_swimming = 0, weekly_plan_done_swimming = 0;

    public long start_date;
    public long end_date;

    public static final Parcelable.Creator<Crosstraining> CREATOR = new Parcelable.Creator<Crosstraining>() {
        @Override
        public Crosstraining createFromParcel(Parcel in) {
            return new Crosstraining(in);
        }

        @Override
        public Crosstraining[] newArray(int size) {
            return new Crosstraining[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Crosstraining(Parcel): six floats, then the
        // two longs.
        dest.writeFloat(this.weekly_plan_running);
        dest.writeFloat(this.weekly_plan_done_running);
        dest.writeFloat(this.weekly_plan_cycling);
        dest.writeFloat(this.weekly_plan_done_cycling);
        dest.writeFloat(this.weekly_plan_swimming);
        dest.writeFloat(this.weekly_plan_done_swimming);
        dest.writeLong(this.start_date);
        dest.writeLong(this.end_date);
    }

    protected Crosstraining(Parcel in) {
        this.weekly_plan_running = in.readFloat();
        this.weekly_plan_done_running = in.readFloat();
        this.weekly_plan_cycling = in.readFloat();
        this.weekly_plan_done_cycling = in.readFloat();
        this.weekly_plan_swimming = in.readFloat();
        this.weekly_plan_done_swimming = in.readFloat();
        this.start_date = in.readLong();
        this.end_date = in.readLong();
    }

    public ArrayList<WorkloadFragment.IPt> getCrossTrains(Context context) {
        // Sets the static CrossTrain.ofText, which every row shares, before the rows are built.
        CrossTrain.setOf(context);
        // Double-brace initialisation: an anonymous ArrayList subclass whose initializer adds the
        // rows in the fixed order running, cycling, swimming, passing done before planned to match
        // the CrossTrain constructor.
        return new ArrayList<WorkloadFragment.IPt>() {
            {
                add(new CrossTrain(context.getString(R.string.running), weekly_plan_done_running, weekly_plan_running, R.drawable.ic_running_24dp));
                add(new CrossTrain(context.getString(R.string.cycling), weekly_plan_done_cycling, weekly_plan_cycling, R.drawable.ic_cycling_24dp));
                add(new CrossTrain(context.getString(R.string.swimming), weekly_plan_done_swimming, weekly_plan_swimming, R.drawable.ic_swim_24dp));
            }
        };
    }

    @Override
    public long getStart() {
        return start_date;
    }

    @Override
    public long getEnd() {
        return end_date;
    }

    @Override
    public ArrayList<WorkloadFragment.IPt> getItems() {
        // Rows need a Context for their names, so this uses the application-wide one from
        // BaseApplication.
        return getCrossTrains(BaseApplication.getBaseApp());
    }

    @Override
    public WorkloadFragment.IPtHeader getHead() {
        return this;
    }

    /**
     * Cached by translatedName(Context) and returned by getName; it stays null until that method
     * has been called with a non-null context.
     */
    private String translatedName;

    public void setDates(long start, long end) {
        this.start_date = start;
        this.end_date = end;
    }

    public String translatedName(Context context) {
        // A null context returns an empty string and leaves the cached name unchanged.
        if (context == null) return "";
        translatedName = context.getString(R.string.drawer_item_crosstraining);
        return translatedName;
    }

    @Override
    public String getName() {
        return translatedName;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.my_week);
    }

    /**
     * One sport row of the weekly plan: a display name, the done and planned amounts, and an icon
     * resource id.
     */
    public static class CrossTrain implements Parcelable, WorkloadFragment.IPt {
        String name;
        float done = 0, planned = 0;
        int icon;

        /**
         * Shared by every row and set only through setOf.
         */
        static String ofText;

        public static void setOf(Context context) {
            ofText = "of";
        }

        public CrossTrain(String name, float done, float planned, int icon) {
            this.name = name;
            this.done = done;
            this.planned = planned;
            this.icon = icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order must match CrossTrain(Parcel).
            dest.writeString(this.name);
            dest.writeFloat(this.done);
            dest.writeFloat(this.planned);
            dest.writeInt(this.icon);
        }

        protected CrossTrain(Parcel in) {
            this.name = in.readString();
            this.done = in.readFloat();
            this.planned = in.readFloat();
            this.icon = in.readInt();
        }

        public static final Parcelable.Creator<CrossTrain> CREATOR = new Parcelable.Creator<CrossTrain>() {
            @Override
            public CrossTrain createFromParcel(Parcel source) {
                return new CrossTrain(source);
            }

            @Override
            public CrossTrain[] newArray(int size) {
                return new CrossTrain[size];
            }
        };

        @Override
        public int getPbIcon() {
            return 0;
        }

        @Override
        public String getName() {
            // The name, a space, the planned amount formatted by Utilities.toString, then the
            // letter K.
            return name + " " + Utilities.toString(planned) + "K";
        }

        @Override
        public String getStringValue() {
            return getDonePlanned();
        }

        public String getDonePlanned() {
            // Holds only the done amount, followed by K and a trailing space; getName carries the
            // planned amount.
            return Utilities.toString(done) + "K ";
        }

        @Override
        public boolean getChecked() {
            // Checked once done reaches the plan: done 12 with planned 10 gives true, and a zero
            // plan counts as checked from the start.
            return done >= planned;
        }

        @Override
        public boolean showArrow() {
            return true;
        }

        @Override
        public long getTimeAgo() {
            return 0;
        }

        @Override
        public boolean isThreeMoons() {
            return false;
        }

        @Override
        public int getBonusPoints() {
            return 0;
        }

        @Override
        public int getPoints() {
            return 0;
        }

        @Override
        public int getActivityType() {
            return 0;
        }

        @Override
        public int getActivityIdFromPT() {
            return -1;
        }

        @Override
        public RT getRt(Context context) {
            return null;
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        public boolean equals(Object obj) {
            // Rows are equal when their names match, so two rows with the same label but different
            // amounts are equal; the receiver's name must be non-null.
            return obj instanceof CrossTrain && name.equals(((CrossTrain) obj).name);
        }
    }
}
