/*
 * Reads a flat JSON object into a UserProfile for Gson, placing the counter values (points,
 * workouts, rank, level and similar) in the profile's nested Stats object and all other values
 * directly on the profile. read builds an empty profile, then walks the object's names one by one,
 * consuming each value with the reader call that matches its expected JSON type. Names with no
 * matching case have their value skipped. A repeated name overwrites the value read earlier. The
 * reader must be positioned at the start of an object when read is called.
 */
package com.allalio.goliazapp.profile.adapters;

import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ProfileTypeAdapter extends TypeAdapter<UserProfile> {

    /**
     * JSON property names matched in read's switch. String switches compare with equals, so a key
     * must match exactly, including case; "isBlocked" is the only camelCase key.
     */
    private static final String FIELD_NAME = "name";
    private static final String FIELD_ID = "id";
    private static final String FIELD_GTG_ID = "gtg_id";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_COUNTRY_CODE = "country_code";
    private static final String FIELD_CITY = "city";
    private static final String FIELD_PHOTO = "photo";
    private static final String FIELD_BIO = "bio";
    private static final String FIELD_BIRTHDATE = "birthdate";
    private static final String FIELD_GENDER = "gender";
    private static final String FIELD_THEME = "theme";
    private static final String FIELD_GTG_CREATOR = "gtg_creator";
    private static final String FIELD_SUBSCRIPTION_INFO = "subscription_info";
    public static final String FIELD_REFERRAL_LINK = "referral_link";
    public static final String FIELD_REFERRAL_CODE = "referral_code";
    private static final String FIELD_LEVEL = "level";
    private static final String FIELD_FITNESS_GOAL = "fitness_goal";
    private static final String FIELD_FITNESS_GOAL_LABEL = "fitness_goal_label";
    private static final String FIELD_RANK = "rank";
    private static final String FIELD_RANK_LABEL = "rank_label";
    private static final String FIELD_FITNESS_LEVEL_LABEL = "fitness_level_label";
    private static final String FIELD_FITNESS_LEVEL = "fitness_level";
    private static final String FIELD_NOTIFICATION_COUNTER = "notification_counter";
    private static final String FIELD_IS_ONBOARDING_COMPLETE = "is_onboarding_complete";
    private static final String FIELD_POINTS = "points";
    private static final String FIELD_WORKOUTS = "workouts";
    private static final String FIELD_TRAINING_TIME = "training_time";
    private static final String FIELD_TRAINING_SINCE = "training_since";
    private static final String FIELD_NUM_FOLLOWERS = "num_followers";
    private static final String FIELD_NUTRITION = "nutrition";
    /**
     * Despite the constant's name, this key is "friend_request_type", which read stores as an int.
     */
    private static final String FIELD_TYPE = "friend_request_type";
    private static final String FIELD_IS_BLOCKED = "isBlocked";

    public ProfileTypeAdapter() { }

    @Override
    public void write(JsonWriter out, UserProfile value) throws IOException {

    }

    @Override
    public UserProfile read(JsonReader in) throws IOException {
        // Stats is created up front so stat keys can be assigned straight into it; if the JSON
        // carries no stat keys, Stats keeps whatever defaults its own class gives.
        UserProfile up = new UserProfile(new UserProfile.Stats());
        in.beginObject();
        while (in.hasNext()) {
            // Each case must consume exactly one value; otherwise the reader falls out of step and
            // the next nextName call throws.
            switch (in.nextName()) {
                case FIELD_NAME:
                    up.name = in.nextString();
                    break;
                case FIELD_COUNTRY:
                    up.country = in.nextString();
                    break;
                case FIELD_CITY:
                    // city and birthdate are the only keys that accept a JSON null, which they
                    // turn into an empty string; nextString on a null token throws
                    // IllegalStateException.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        up.city = "";
                    } else {
                        up.city = in.nextString();
                    }
                    break;
                case FIELD_BIO:
                    up.bio = in.nextString();
                    break;
                case FIELD_BIRTHDATE:
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        up.birthdate = "";
                    } else {
                        up.birthdate = in.nextString();
                    }
                    break;
                case FIELD_POINTS:
                    // nextInt accepts a number or a numeric string but throws
                    // NumberFormatException for a value such as 12.5 that is not an exact int.
                    up.stats.points = in.nextInt();
                    break;
                case FIELD_WORKOUTS:
                    up.stats.workouts = in.nextInt();
                    break;
                case FIELD_TRAINING_TIME:
                    up.stats.training_time = in.nextInt();
                    break;
                case FIELD_TRAINING_SINCE:
                    up.stats.training_since = in.nextString();
                    break;
                case FIELD_NUM_FOLLOWERS:
                    up.stats.num_followers = in.nextInt();
                    break;
                case FIELD_LEVEL:
                    up.stats.level = in.nextInt();
                    break;
                case FIELD_FITNESS_LEVEL_LABEL:
                    up.fitness_level_label = in.nextString();
                    break;
                case FIELD_FITNESS_LEVEL:
                    up.fitness_level = in.nextInt();
                    break;
                case FIELD_FITNESS_GOAL_LABEL:
                    up.fitness_goal_label = in.nextString();
                    break;
                case FIELD_SUBSCRIPTION_INFO:
                    // Gson reads exactly one value, the whole subscription_info object, from the
                    // same reader and leaves it positioned after that value, so the loop can carry
                    // on; a JSON null gives null.
                    Gson gson = new Gson();
                    up.subscription_info = gson.fromJson(in, User.SubscriptionInfo.class);
                    break;
                case FIELD_FITNESS_GOAL:
                    up.fitness_goal = in.nextInt();
                    break;
                case FIELD_RANK:
                    up.stats.rank = in.nextInt();
                    break;
                case FIELD_RANK_LABEL:
                    up.stats.rank_label = in.nextString();
                    break;
                case FIELD_GTG_ID:
                    // Both ids are read as long; a fractional value throws NumberFormatException.
                    up.gtg_id = in.nextLong();
                    break;
                case FIELD_ID:
                    up.id = in.nextLong();
                    break;
                case FIELD_PHOTO:
                    up.photo = in.nextString();
                    break;
                case FIELD_NOTIFICATION_COUNTER:
                    up.notification_counter = in.nextInt();
                    break;
                case FIELD_REFERRAL_CODE:
                    up.referral_code = in.nextString();
                    break;
                case FIELD_REFERRAL_LINK:
                    up.referral_link = in.nextString();
                    break;
                case FIELD_GENDER:
                    up.gender = in.nextString();
                    break;
                case FIELD_COUNTRY_CODE:
                    up.countryCode = in.nextString();
                    break;
                case FIELD_THEME:
                    up.theme = in.nextString();
                    break;
                case FIELD_GTG_CREATOR:
                    // nextBoolean requires a literal true or false; a quoted "true" throws
                    // IllegalStateException.
                    up.gtg_creator = in.nextBoolean();
                    break;
                case FIELD_TYPE:
                    up.friend_request_type = in.nextInt();
                    break;
                case FIELD_IS_BLOCKED:
                    up.isBlocked = in.nextBoolean();
                    break;
                case FIELD_IS_ONBOARDING_COMPLETE:
                    up.is_onboarding_complete = in.nextBoolean();
                    break;
                default:
                    // skipValue consumes a nested object or array as a whole, so unknown keys with
                    // structured values are dropped cleanly.
                    in.skipValue();
            }
        }
        // Consumes the closing brace so that a caller reading an enclosing structure stays in
        // step.
        in.endObject();
        return up;
    }
}
