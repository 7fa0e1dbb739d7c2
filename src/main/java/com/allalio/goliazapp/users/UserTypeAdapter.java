/*
 * Builds a User from JSON key by key and writes it back by reflection. read handles only the
 * thirteen keys below. Other User fields, such as level, theme or is_onboarding_complete, stay at
 * their defaults even when the JSON has them. write hands the whole object to a fresh Gson with no
 * adapters registered, so writing does not come back into this adapter.
 */
package com.allalio.goliazapp.users;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter that reads a user of a list leniently: null values and unknown keys are skipped,
 * so they keep the User defaults.
 */
public class UserTypeAdapter extends TypeAdapter<User> {

    private static final String FIELD_ID = "id";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_PHOTO = "photo";
    private static final String FIELD_COUNTRY = "country";
    private static final String FIELD_COUNTRY_CODE = "country_code";
    private static final String FIELD_CITY = "city";
    private static final String FIELD_BIO = "bio";
    private static final String FIELD_GENDER = "gender";
    private static final String FIELD_GTG_ID = "gtg_id";
    private static final String FIELD_IS_ADMIN = "is_admin";
    private static final String FIELD_IS_BLOCKED = "isBlocked";
    private static final String FIELD_TYPE = "friend_request_type";
    private static final String FIELD_SUBSCRIPTION_INFO = "subscription_info";

    public UserTypeAdapter() { }

    @Override
    public void write(JsonWriter out, User value) throws IOException {
        new Gson().toJson(value, User.class, out);
    }

    @Override
    public User read(JsonReader in) throws IOException {
        // A JSON null in place of the object gives a null user, after the token is consumed.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Starts from the defaults, e.g. {"id":5,"name":null,"level":3} gives id 5, a null name
        // and level 0.
        User user = new User();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // Checked before the switch so no next* call meets a null, which would throw.
            if (in.peek() == JsonToken.NULL) {
                in.skipValue();
                continue;
            }
            switch (name) {
                case FIELD_ID:
                    user.id = in.nextLong();
                    break;
                case FIELD_NAME:
                    user.name = in.nextString();
                    break;
                case FIELD_PHOTO:
                    user.photo = in.nextString();
                    break;
                case FIELD_COUNTRY:
                    user.country = in.nextString();
                    break;
                case FIELD_COUNTRY_CODE:
                    user.countryCode = in.nextString();
                    break;
                case FIELD_CITY:
                    user.city = in.nextString();
                    break;
                case FIELD_BIO:
                    user.bio = in.nextString();
                    break;
                case FIELD_GENDER:
                    user.gender = in.nextString();
                    break;
                case FIELD_GTG_ID:
                    user.gtg_id = in.nextLong();
                    break;
                case FIELD_IS_ADMIN:
                    user.is_admin = in.nextBoolean();
                    break;
                case FIELD_IS_BLOCKED:
                    // Boxed into the Boolean field; an absent or null value leaves it null.
                    user.isBlocked = in.nextBoolean();
                    break;
                case FIELD_TYPE:
                    user.friend_request_type = in.nextInt();
                    break;
                case FIELD_SUBSCRIPTION_INFO:
                    // A new default Gson reads the nested object straight from this reader,
                    // leaving the reader at the next key.
                    user.subscription_info = new Gson().fromJson(in, User.SubscriptionInfo.class);
                    break;
                default:
                    // Skips the whole value, including nested objects and arrays.
                    in.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader stays in step.
        in.endObject();
        return user;
    }
}
