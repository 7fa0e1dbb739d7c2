/*
 * Deserializes one JSON notification object into a NotificationItem by streaming through its keys.
 * Only seven known keys are copied and every other value is skipped, so unknown fields are
 * tolerated. The nested "user" object is bound by a plain Gson instance. The write method emits
 * nothing.
 */
package com.allalio.goliazapp.notification;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public class NotificationTypeAdapter extends TypeAdapter<NotificationItem> {
    private final static String FIELD_NOTIFICATION_TYPE = "notification_type";
    private final static String FIELD_ACTIVITY_NAME = "activity_name";
    private final static String FIELD_ACTIVITY_ID = "activity_id";
    private final static String FIELD_USER = "user";
    private final static String FIELD_CHALLENGE_ID = "challenge_id";
    private final static String FIELD_CREATED_DATE = "created_date";
    private final static String FIELD_PLUS_NOTIFICATION_COUNTER = "plus_notification_counter";

    @Override
    public void write(JsonWriter out, NotificationItem value) throws IOException {

    }

    @Override
    public NotificationItem read(JsonReader in) throws IOException {
        NotificationItem notification = new NotificationItem();
        in.beginObject();
        while (in.hasNext()) {
            String fieldName = in.nextName();
            switch (fieldName) {
                case FIELD_NOTIFICATION_TYPE:
                    notification.notification_type = in.nextInt();
                    break;
                case FIELD_ACTIVITY_NAME:
                    notification.activity_name = in.nextString();
                    break;
                case FIELD_ACTIVITY_ID:
                    // A JSON null here is consumed and stored as 0. The other numeric keys call
                    // nextInt or nextLong directly, which throws on a null value.
                    if (in.peek() != JsonToken.NULL)
                        notification.activity_id = in.nextInt();
                    else {
                        notification.activity_id = 0;
                        in.skipValue();
                    }
                    break;
                case FIELD_CHALLENGE_ID:
                    notification.challenge_id = in.nextInt();
                    break;
                case FIELD_CREATED_DATE:
                    notification.created_date = in.nextLong();
                    break;
                case FIELD_PLUS_NOTIFICATION_COUNTER:
                    notification.plus_notification_counter = in.nextInt();
                    break;
                case FIELD_USER:
                    Gson gson = new Gson();
                    // fromJson reads only the next value from the same reader, so the loop resumes
                    // at the key after "user".
                    notification.user = gson.fromJson(in, NotificationItem.UserNotification.class);
                    break;
                default:
                    // Skipping consumes the whole value, including nested objects and arrays, so
                    // the next nextName stays aligned.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return notification;
    }
}
