/*
 * Models one activity of a plan day as Gson reads it: ids, type and sub type, a report,
 * repetitions or kilometres, and coach texts. Fields are private and exposed only through getters.
 * The two nested enums turn numeric codes into constants. Gson matches on each constant's
 * serialized name, while getBy matches on value.
 */
package com.allalio.goliazapp.pt.model;

import com.google.gson.annotations.SerializedName;

/**
 * One activity of a plan day (an element of PlanWorkload.activities). Java with getters, because
 * the Kotlin callers use both day.getType() and day.type.
 */
public class WorkloadDay {

    /**
     * A primitive, so a missing id reads as 0, while the boxed fields below stay null when absent.
     */
    private int id;
    @SerializedName("activity_id")
    private Integer activityId;
    @SerializedName("sub_activity_id")
    private Integer subActivityId;
    private ActivityType type;
    @SerializedName("sub_type")
    private ActivitySubType subType;
    private ActivityReport report;
    @SerializedName("reps_km")
    private Double repsKm;
    @SerializedName("coach_note")
    private String coachNote;
    @SerializedName("coach_instruction")
    private String coachInstruction;

    public int getId() {
        return id;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public Integer getSubActivityId() {
        return subActivityId;
    }

    public ActivityType getType() {
        return type;
    }

    public ActivitySubType getSubType() {
        return subType;
    }

    public ActivityReport getReport() {
        return report;
    }

    public Double getRepsKm() {
        return repsKm;
    }

    public String getCoachNote() {
        return coachNote;
    }

    public String getCoachInstruction() {
        return coachInstruction;
    }

    /**
     * Gson reads the code through the serialized name, getBy through value; change both together.
     */
    public enum ActivityType {
        @SerializedName("1") WARMUP(1),
        @SerializedName("2") COOLDOWN(2),
        @SerializedName("3") RANDOM(3),
        @SerializedName("4") WORKOUT(4),
        @SerializedName("5") AUDIO(5),
        @SerializedName("6") SUPERSET(6),
        @SerializedName("7") SUPERSET_ASSESSMENT(7),
        @SerializedName("8") STRENGTH(8),
        @SerializedName("9") STRENGTH_ASSESSMENT(9),
        @SerializedName("10") TRACK(10),
        @SerializedName("11") FREE(11),
        @SerializedName("12") EXERCISE(12);

        private final int value;

        ActivityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A linear scan over the twelve constants; an unknown code such as 13 returns null, so
         * callers must check.
         */
        public static ActivityType getBy(int value) {
            for (ActivityType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Follows the same rule as ActivityType: the serialized name and value of each constant must
     * agree.
     */
    public enum ActivitySubType {
        @SerializedName("1") WOD_MUSCLE(1),
        @SerializedName("2") WEIGHT(2),
        @SerializedName("3") RUNNING(3),
        @SerializedName("4") CYCLING(4);

        private final int value;

        ActivitySubType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes 1 to 4 map to a constant; any other value, 0 included, returns null.
         */
        public static ActivitySubType getBy(int value) {
            for (ActivitySubType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }
}
