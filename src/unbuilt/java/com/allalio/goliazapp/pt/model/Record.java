/*
 * Holds a user's profile answers: body setup values, weekly running, cycling and swimming figures,
 * fitness test counts, points and limitations, plus exercise replacement data. checkSetup and
 * checkFitness report whether the required answers are filled. Replacement state is built in a
 * fixed order: setReplacements stores the list and indexes it by id, initReplaced parses the short
 * limitations string into chosen replacements, and setLimitations rewrites limitations as JSON of
 * those choices. Only the list and the two limitations strings travel through the Parcel; the map
 * and the replaced set are rebuilt by calling setReplacements again.
 */
package com.allalio.goliazapp.pt.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.LongSparseArray;

import com.facebook.login.widget.ProfilePictureView;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exo;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.base.DataManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Record implements Parcelable {
    //region Variables ---------------------------------------------------------------------------------------------------------------------
    //region Setup --------------------------------------------------
    public float weight;
    public float height;
    public String gender;
    public String work;
    //endregion Setup -----------------------------------------------

    //region Crossfit -----------------------------------------------
    public float weekly_plan_running;
    public float weekly_plan_cycling;
    public float weekly_plan_swimming;
    //endregion Crossfit --------------------------------------------

    //region Fitness --------------------------------------------
    public int num_burpees = -1;
    public int num_situps = -1;
    public int num_squats = -1;
    public int num_pushups = -1;
    //endregion Fitness -----------------------------------------

    public int points;
    /**
     * Overwritten by setLimitations with a Gson JSON array of the chosen replacement Exo objects;
     * before that it holds whatever was loaded, which setReplacements copies into limitationsShort
     * if that is unset.
     */
    public String limitations;
    public String goal;
    public String diet;

    /**
     * Index of mReplacements by ExoReplacements.id, rebuilt in setReplacements and required by
     * initReplaced; it is not parcelled.
     */
    private LongSparseArray<ExoReplacements> mReplacementsMap;
    private ArrayList<ExoReplacements> mReplacements;
    /**
     * Pairs of the form key;value separated by '|', e.g. "12;3|40;1", parsed by initReplaced.
     */
    private String limitationsShort;
    /**
     * Entries that received a replacement in initReplaced, or the set handed to setLimitations;
     * not parcelled.
     */
    private Set<ExoReplacements> mReplaced;
    //endregion Variables ------------------------------------------------------------------------------------------------------------------

    //region Getters ---------------------------------------------------------------------------------------------------------------------
    public float getWeight() {
        return weight;
    }

    public float getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public String getWork() {
        return work;
    }

    public String getGoal() {
        return goal;
    }

    public String getDiet() {
        return diet;
    }

    public float getWeekly_plan_running() {
        return weekly_plan_running;
    }

    public float getWeekly_plan_cycling() {
        return weekly_plan_cycling;
    }

    public float getWeekly_plan_swimming() {
        return weekly_plan_swimming;
    }

    public String getLimitations() {
        return limitations;
    }

    public int getNum_burpees() {
        return num_burpees;
    }

    public int getNum_situps() {
        return num_situps;
    }

    public int getNum_squats() {
        return num_squats;
    }

    public int getNum_pushups() {
        return num_pushups;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Returns the stored list as is, whereas getReplacements returns a filtered copy.
     */
    public ArrayList<ExoReplacements> getMReplacements() {
        return mReplacements;
    }

    public LongSparseArray<ExoReplacements> getMReplacementsMap() {
        return mReplacementsMap;
    }

    public Set<ExoReplacements> getMReplaced() {
        return mReplaced;
    }

    public String getLimitationsShort() {
        return limitationsShort;
    }
    //endregion Getters ---------------------------------------------------------------------------------------------------------------------

    //region Setters ---------------------------------------------------------------------------------------------------------------------
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public void setWeekly_plan_running(float weekly_plan_running) {
        this.weekly_plan_running = weekly_plan_running;
    }

    public void setWeekly_plan_cycling(float weekly_plan_cycling) {
        this.weekly_plan_cycling = weekly_plan_cycling;
    }

    public void setWeekly_plan_swimming(float weekly_plan_swimming) {
        this.weekly_plan_swimming = weekly_plan_swimming;
    }

    public void setNum_burpees(int num_burpees) {
        this.num_burpees = num_burpees;
    }

    public void setNum_situps(int num_situps) {
        this.num_situps = num_situps;
    }

    public void setNum_squats(int num_squats) {
        this.num_squats = num_squats;
    }

    public void setNum_pushups(int num_pushups) {
        this.num_pushups = num_pushups;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setMReplacements(ArrayList<ExoReplacements> mReplacements) {
        this.mReplacements = mReplacements;
    }

    public void setMReplacementsMap(LongSparseArray<ExoReplacements> mReplacementsMap) {
        this.mReplacementsMap = mReplacementsMap;
    }

    public void setLimitationsShort(String limitationsShort) {
        this.limitationsShort = limitationsShort;
    }

    public void setMReplaced(Set<ExoReplacements> mReplaced) {
        this.mReplaced = mReplaced;
    }
    //endregion Setters ---------------------------------------------------------------------------------------------------------------------

    //region Methods ------------------------------------------------------------------------------------------------------------------------
    public Record() {}
    //endregion Methods ---------------------------------------------------------------------------------------------------------------------

    //region Parcelable -------------------------------------------------------------------------------------------------------------------
    protected Record(Parcel in) {
        weight = in.readFloat();
        height = in.readFloat();
        gender = in.readString();
        work = in.readString();
        goal = in.readString();
        diet = in.readString();

        weekly_plan_running = in.readFloat();
        weekly_plan_cycling = in.readFloat();
        weekly_plan_swimming = in.readFloat();

        limitations = in.readString();

        num_burpees = in.readInt();
        num_situps = in.readInt();
        num_squats = in.readInt();
        num_pushups = in.readInt();

        points = in.readInt();

        // mReplacementsMap and mReplaced stay null after unparcelling until setReplacements is
        // called with this list.
        mReplacements = in.createTypedArrayList(ExoReplacements.CREATOR);
        limitationsShort = in.readString();
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.weight);
        dest.writeFloat(this.height);
        dest.writeString(this.gender);
        dest.writeString(this.work);
        dest.writeString(this.goal);
        dest.writeString(this.diet);

        dest.writeFloat(this.weekly_plan_running);
        dest.writeFloat(this.weekly_plan_cycling);
        dest.writeFloat(this.weekly_plan_swimming);

        dest.writeString(this.limitations);

        dest.writeInt(this.num_burpees);
        dest.writeInt(this.num_situps);
        dest.writeInt(this.num_squats);
        dest.writeInt(this.num_pushups);

        dest.writeInt(this.points);

        dest.writeTypedList(this.mReplacements);
        dest.writeString(this.limitationsShort);
    }
    //endregion Parcelable ----------------------------------------------------------------------------------------------------------------

    public boolean checkSetup() {
        // True only when weight and height are non-zero and gender, work, goal and diet are
        // non-null; an empty string counts as answered.
        return !(weight == 0f || height == 0f || gender == null || work == null || goal == null || diet == null);
    }

    public boolean checkFitness() {
        return !(num_burpees == -1 || num_situps == -1 || num_squats == -1 | num_pushups == -1);
    }

    /**
     * Returns a new list of the stored entries whose exercise, looked up by id through ExoManager,
     * is not a weight exercise; the list is empty when nothing is stored.
     */
    public ArrayList<ExoReplacements> getReplacements() {
        ExoManager exoManager = DataManager.getManager(ExoManager.class);

        ArrayList<ExoReplacements> temp = new ArrayList<>();

        if (mReplacements == null) return temp;

        for (ExoReplacements exo : mReplacements) {
            if (!exoManager.getValue(exo.id).isWeight())
                temp.add(exo);
        }

        return temp;
    }

    /**
     * Looks up the string resource named pt_ plus the code, e.g. "aerobic" gives pt_aerobic; a
     * null code returns null, and a code with no such resource gives identifier 0, for which
     * getString throws Resources.NotFoundException.
     */
    public static String getLabelFromCode(Context context, String code) {
        if (code == null) return null;

        return context.getString(context.getResources().getIdentifier("pt_" + code, "string", context.getPackageName()));
    }

    /**
     * The split runs over the whole name, package and type included, so an underscore there shifts
     * which piece is taken, and fewer than three pieces throws ArrayIndexOutOfBoundsException.
     */
    public static String getCodeFromAction(Context context, int id) {
        // getResourceName returns "package:type/entry", e.g.
        // "com.allalio.goliazapp:id/pt_answer_aerobic". Splitting on '_' gives
        // "com.allalio.goliazapp:id/pt", "answer", "aerobic". Any parts after the third are
        // dropped.
        String resourceEntryName = context.getResources().getResourceName(id);
        return resourceEntryName.split("_")[2]; //Take the 3rd '_'-separated part of the resource name (example: get 'aerobic' from pt_answer_aerobic)
    }

    /**
     * Logs the scalar fields in labelled sections at debug level; replacement data and
     * limitationsShort are left out.
     */
    public void dump() {
        Log.d(ProfilePictureView.TAG, "SETUP"
                + "\n\t" + weight
                + "\n\t" + height
                + "\n\t" + gender
                + "\n\t" + work
                + "\n\t" + goal
                + "\n\t" + diet
                + "\nCROSS"
                + "\n\t" + weekly_plan_running
                + "\n\t" + weekly_plan_cycling
                + "\n\t" + weekly_plan_swimming
                + "\nLIMITATIONS"
                + "\n\t" + limitations
                + "\nFITNESS"
                + "\n\t" + num_burpees
                + "\n\t" + num_situps
                + "\n\t" + num_squats
                + "\n\t" + num_pushups
                + "\nPOINTS"
                + "\n\t" + points + "\n");
    }

    /**
     * replacements must be non-null. When two entries share an id, the later one overwrites the
     * earlier in the map.
     */
    public void setReplacements(Context context, ArrayList<ExoReplacements> replacements) {
        mReplacements = replacements;

        mReplacementsMap = new LongSparseArray<>();

        for (ExoReplacements e : mReplacements)
            mReplacementsMap.put(e.id, e);

        //Set the limitations
        if (limitationsShort == null)
            limitationsShort = limitations;

        // Runs last because it looks keys up in the map built above and reads limitationsShort; it
        // then overwrites limitations with JSON, so the copy into limitationsShort must happen
        // first.
        initReplaced(context);
    }

    /**
     * mReplaced must be non-null. Each entry's getReplacement() is collected in the set's
     * iteration order, which is sorted for the TreeSet built by initReplaced.
     */
    public void setLimitations(Set<ExoReplacements> mReplaced) {
        List<Exo> replacements = new ArrayList<>(mReplaced.size());

        for (ExoReplacements ex : mReplaced)
            replacements.add(ex.getReplacement());

        Gson gson = new Gson();
        limitations = gson.toJson(replacements);

        this.mReplaced = mReplaced;
    }

    public void initReplaced(Context context) {
        //Calculate the mReplaced exo based on the Replacement Pair
        if (limitationsShort != null && !limitationsShort.isEmpty()) {
            // split takes a regex, so the bar is escaped; "12;3|40;1" gives "12;3" and "40;1".
            String[] pairs = limitationsShort.split("\\|");

            // A TreeSet without a comparator requires ExoReplacements to be Comparable, otherwise
            // adding throws ClassCastException.
            mReplaced = new TreeSet<>();

            for (String pair : pairs) {
                String[] values = pair.split(";");

                // Both halves go through Integer.parseInt, so a non-numeric part throws
                // NumberFormatException; for "12;3", key 12 selects the map entry and 3 is passed
                // to getReplacement.
                int key = Integer.parseInt(values[0]);

                ExoReplacements exoReplacements = mReplacementsMap.get(key);
                // Pairs whose key is not in the map, or whose value yields no Exo, are skipped
                // without error.
                if (exoReplacements != null) {
                    int value = Integer.parseInt(values[1]);
                    Exo exo = exoReplacements.getReplacement(context, value);

                    if (exo != null) {
                        // Records the choice on the shared entry object, the same one held by
                        // mReplacements and the map.
                        exoReplacements.setReplaced(exo);
                        mReplaced.add(exoReplacements);
                    }
                }
            }

            // Rewrites limitations from the set just built, even when it is empty because no pair
            // matched.
            setLimitations(mReplaced);
        }
    }

    /**
     * Same set as getMReplaced; null until initReplaced, setLimitations or setMReplaced assigns
     * it.
     */
    public Set<ExoReplacements> getReplaced() {
        return mReplaced;
    }
}
