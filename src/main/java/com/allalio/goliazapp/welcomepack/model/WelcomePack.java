/*
 * Describes the welcome-pack data Gson builds from the server's "data" object. A Response carries
 * an id, for the data manager, two spacing values and an ordered list of items. Each Item has an
 * itemType code that says which of its optional fields applies: one activity object for the
 * activity types, or a link and title for a call-to-action. The presenter reads that code to
 * decide where a tapped item leads.
 */
package com.allalio.goliazapp.welcomepack.model;

import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Photo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WelcomePack {

    /**
     * Identified by id through DataManager.IIdentifiable; the JSON keys space_padding and
     * top_bottom_padding map to the two spacing fields.
     */
    public class Response implements DataManager.IIdentifiable {
        public long id;
        public ArrayList<WelcomePack.Response.Item> items;

        @SerializedName("space_padding")
        public int betweenSpace;

        @SerializedName("top_bottom_padding")
        public int topBottomSpace;

        @Override
        public long getId() {
            return id;
        }

        /**
         * Usually only the field matching itemType is filled; for example, type 2 carries
         * activity_workout and type 103 carries link and title.
         */
        public class Item {
            public String title;

            @SerializedName("item_type")
            public int itemType;

            @SerializedName("link")
            public String urlLink;

            @SerializedName("activity_exo")
            public Exercise activityExo;

            @SerializedName("activity_workout")
            public Workout activityWorkout;

            @SerializedName("activity_audio")
            public AudioExo activityAudio;

            @SerializedName("activity_strength")
            public StrengthExo activityStrength;

            public Photo photo;


            /**
             * The codes are not consecutive: 0 to 6 hold the blank and activity types, and 100 and
             * up hold text, image and call-to-action.
             */
            public static final int ITEM_TYPE_BLANK = 0;
            public static final int ITEM_TYPE_ACTIVITY_EXO = 1;
            public static final int ITEM_TYPE_ACTIVITY_WOD = 2;
            public static final int ITEM_TYPE_ACTIVITY_AUDIO = 5;
            public static final int ITEM_TYPE_ACTIVITY_STRENGTH = 6;
            public static final int ITEM_TYPE_TEXT = 100;
            public static final int ITEM_TYPE_IMAGE = 102;
            public static final int ITEM_TYPE_CTA = 103;
        }
    }
}
