/*
 * Holds one finished-activity history record and turns its raw fields into what a list row shows:
 * a name, a value string, a PB icon, a three-moons flag and a timestamp. Most display methods
 * branch first on activity_type and then on type_exo or activity_subtype, so the same fields are
 * read differently per type. The Parcel constructor and writeToParcel must move the fields in the
 * same order. The nested Loader is a placeholder row that reuses the class but switches off its
 * display features.
 */
package com.allalio.goliazapp.history;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.act.IActiv;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.Post;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;

import java.util.ArrayList;

public class HistoryPost extends Post implements IActiv,
        Page.IPageItem, DataManager.IIdentifiable, Parcelable {

    /**
     * Codes for activity_type that getPbIcon, getStringValue and isThreeMoons compare against; the
     * two assessment codes are tested before every other branch.
     */
    public static int ACTIVITY_TYPE_HISTORY_WOD = 2;
    public static int ACTIVITY_TYPE_HISTORY_AUDIO = 50;
    public static int ACTIVITY_TYPE_HISTORY_WEIGHT = 6;
    public static int ACTIVITY_TYPE_HISTORY_STRENGTH = 60;
    public static int ACTIVITY_TYPE_HISTORY_STRENGTH_ASSESSMENT = 61;
    public static int ACTIVITY_TYPE_HISTORY_SUPERSET_ASSESSMENT = 62;

    public String name;
    public boolean is_personal_best;
    public boolean was_personal_best;
    public int pb_done_time;
    public int icon;
    public long activity_id;
    public long post_id;
    public String user_id;
    public String title;
    public String activity_name;
    public int activity_type;
    public String activity_label;
    public String activity_label_singular;
    public int activity_subtype;
    public int type_exo;
    public boolean pb;
    public boolean was_pb;
    public boolean allalio_std;
    public int time;
    public int chosen_value;
    public ArrayList<HistoryExoData> pbs;
    public int unbroken;
    public String wod_name;

    /**
     * -1 is what getTimeAgo returns for a non-time exercise whose date was never set.
     */
    public long date = -1;

    public HistoryPost() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, ending with id and created
     * from Post; any new field must go in at the same position in both methods, or every later
     * field is read from the wrong bytes.
     */
    protected HistoryPost(Parcel in) {
        name = in.readString();
        is_personal_best = in.readByte() != 0;
        was_personal_best = in.readByte() != 0;
        pb_done_time = in.readInt();
        icon = in.readInt();
        activity_id = in.readLong();
        post_id = in.readLong();
        date = in.readLong();
        user_id = in.readString();
        title = in.readString();
        activity_name = in.readString();
        activity_type = in.readInt();
        activity_label = in.readString();
        activity_label_singular = in.readString();
        activity_subtype = in.readInt();
        type_exo = in.readInt();
        pb = in.readByte() != 0;
        was_pb = in.readByte() != 0;
        allalio_std = in.readByte() != 0;
        time = in.readInt();
        chosen_value = in.readInt();
        pbs = in.createTypedArrayList(HistoryExoData.CREATOR);
        unbroken = in.readInt();
        wod_name = in.readString();
        id = in.readLong();
        created = in.readLong();
    }

    @Override
    public int getActivityIdFromPT() {
        return -1;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public int getActivityType() {
        return this.activity_type;
    }

    /**
     * wod_name wins whenever it is non-null, even if empty, so an empty wod_name gives an empty
     * name rather than falling back to title.
     */
    @Override
    public String getName() {
        if (this.wod_name != null)
            return this.wod_name;
        return this.title;
    }

    @Override
    public int getBonusPoints() {
        return 0;
    }

    @Override
    public int getPoints() {
        return 0;
    }

    public ArrayList<HistoryExoData> getExoRecords() {
        return this.pbs;
    }

    @Override
    public int getPbIcon() {
        // Weight posts pick one of three icons: pb first, then allalio_std, otherwise the broken
        // icon.
        if (this.activity_type == ACTIVITY_TYPE_HISTORY_WEIGHT) {
            if (pb)
                return R.drawable.ic_weight_pb_24dp;
            if (allalio_std)
                return R.drawable.ic_weight_unbroken_18dp;
            return R.drawable.ic_weight_broken_18dp;
        }
        // Other types get the generic PB icon for time exercises or when pb is set, but
        // assessments never do; 0 means no icon.
        if (!isStrengthAssessment() && !isSupersetAssessment() && (this.type_exo == Exercise.TYPE_EXO_TIME || this.pb)) {
            return R.drawable.ic_pb_icon_32dp;
        }

        return 0;
    }

    @Override
    public boolean showArrow() {
        // Time exercises show no arrow; every other type_exo does.
        return this.type_exo != Exercise.TYPE_EXO_TIME;
    }

    @Override
    public boolean getChecked() {
        return false;
    }

    @Override
    public RT getRt(Context context) {
        return null;
    }

    @Override
    public String toString() {
        return this.title;
    }

    public Boolean hasTitle() {
        return (this.title != null && !this.title.isEmpty());
    }

    public Boolean hasWodName() {
        return this.wod_name != null && !this.wod_name.isEmpty();
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Branch order decides the format: assessments, then weight, time exercises, audio, strength
     * and finally plain time. For example, a superset assessment with unbroken 3 and chosen_value
     * 50 gives "3 X 50 " followed by the kg label. Several paths return null, so callers must
     * handle a missing value.
     */
    @Override
    public String getStringValue() {

        if (isStrengthAssessment()) {
            // Subtype 1 shows a rep count and subtype 3 shows chosen_value as a time; any other
            // subtype falls through to the later checks.
            if (this.activity_subtype == 1) {
                String reps = ActivityLabelHelper.Companion.getRepsLabel(this.chosen_value);
                return this.chosen_value + " " + reps;
            } else if (this.activity_subtype == 3) {
                return DateTimeUtils.getTimeFormatted(this.chosen_value);
            }
        }

        if (isSupersetAssessment()) {
            return this.unbroken + " X " + this.chosen_value + " " + ActivityLabelHelper.Companion.getKgsLabel(this.chosen_value);
        }

        if (this.activity_type == ACTIVITY_TYPE_HISTORY_WEIGHT) {
            return this.chosen_value + " " + ActivityLabelHelper.Companion.getKgsLabel(this.chosen_value);
        }

        if (this.type_exo == Exercise.TYPE_EXO_TIME) {
            // Time exercises show the time of the first record in pbs, or null when the list is
            // null or empty.
            if (this.pbs != null && this.pbs.size() > 0) {
                return DateTimeUtils.getTimeFormatted(this.pbs.get(0).time);
            }
            return null;
        }

        if (this.activity_type == ACTIVITY_TYPE_HISTORY_AUDIO) {
            String label;
            // Subtype 1 shows a count with a label, using the singular label when chosen_value is
            // exactly 1; a plural label "rounds" with an empty singular gives "1 round".
            if (this.activity_subtype == 1) {
                label = activity_label;
                if (chosen_value == 1) {
                    label = activity_label_singular;

                    // fall back to the plural label without its last character
                    if (label == null || label.isEmpty()) {
                        label = activity_label.substring(0, activity_label.length() - 1);
                    }
                }

                return this.chosen_value + " " + label;
            } else if (this.activity_subtype == 2) {
                return DateTimeUtils.getTimeFormatted(this.time);
            }
        }

        if (this.activity_type == ACTIVITY_TYPE_HISTORY_STRENGTH) {
            // Reads the level string through the application context, with chosen_value as its
            // format argument.
            return BaseApplication.getBaseApp().getApplicationContext().getString(R.string.level, chosen_value);
        }

        // Fallback for every other case: a non-zero time is formatted, and zero gives null.
        if (this.time != 0) {
            return DateTimeUtils.getTimeFormatted(this.time);
        }

        return null;
    }

    @Override
    public boolean isThreeMoons() {
        // Only WOD and audio posts can show three moons, and only when allalio_std is set.
        return (this.activity_type == ACTIVITY_TYPE_HISTORY_WOD ||
                this.activity_type == ACTIVITY_TYPE_HISTORY_AUDIO)
                && allalio_std;
    }

    @Override
    public long getTimeAgo() {
        // Time exercises take their date from the first record, or -1 when there are none; every
        // other type uses date.
        if (this.type_exo == Exercise.TYPE_EXO_TIME) {
            if (this.pbs != null && this.pbs.size() > 0) {
                return this.pbs.get(0).date;
            }
            return -1;
        }

        return this.date;
    }

    public boolean isStrengthAssessment() {
        return this.activity_type == HistoryPost.ACTIVITY_TYPE_HISTORY_STRENGTH_ASSESSMENT;
    }

    public boolean isSupersetAssessment() {
        return this.activity_type == HistoryPost.ACTIVITY_TYPE_HISTORY_SUPERSET_ASSESSMENT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two posts with the same id still differ when getPbIcon differs, for example after pb
        // changes from false to true.
        return obj instanceof HistoryPost &&
                this.id == ((HistoryPost) obj).id &&
                this.getPbIcon() == ((HistoryPost) obj).getPbIcon();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor field for field.
        dest.writeString(name);
        dest.writeByte((byte) (is_personal_best ? 1 : 0));
        dest.writeByte((byte) (was_personal_best ? 1 : 0));
        dest.writeInt(pb_done_time);
        dest.writeInt(icon);
        dest.writeLong(activity_id);
        dest.writeLong(post_id);
        dest.writeLong(date);
        dest.writeString(user_id);
        dest.writeString(title);
        dest.writeString(activity_name);
        dest.writeInt(activity_type);
        dest.writeString(activity_label);
        dest.writeString(activity_label_singular);
        dest.writeInt(activity_subtype);
        dest.writeInt(type_exo);
        dest.writeByte((byte) (pb ? 1 : 0));
        dest.writeByte((byte) (was_pb ? 1 : 0));
        dest.writeByte((byte) (allalio_std ? 1 : 0));
        dest.writeInt(time);
        dest.writeInt(chosen_value);
        dest.writeTypedList(pbs);
        dest.writeInt(unbroken);
        dest.writeString(wod_name);
        dest.writeLong(id);
        dest.writeLong(created);
    }

    public static final Creator<HistoryPost> CREATOR = new Creator<HistoryPost>() {
        @Override
        public HistoryPost createFromParcel(Parcel in) {
            return new HistoryPost(in);
        }

        @Override
        public HistoryPost[] newArray(int size) {
            return new HistoryPost[size];
        }
    };


    /**
     * Placeholder row: getLoader returns the instance itself, it uses the progress layout, and it
     * reports type 0 with no arrow and no moons.
     */
    public static class Loader extends HistoryPost implements BaseAdapter.Loader<HistoryPost> {

        @Override
        public HistoryPost getLoader() {
            return this;
        }

        @Override
        public int getResLayoutId() {
            return R.layout.layout_progress;
        }

        @Override
        public boolean showArrow() {
            return false;
        }

        @Override
        public boolean isThreeMoons() {
            return false;
        }

        @Override
        public int getActivityType() {
            return 0;
        }

        @Override
        public RT getRt(Context context) {
            return null;
        }
    }
}
