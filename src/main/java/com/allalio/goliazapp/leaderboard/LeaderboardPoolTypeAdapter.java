/*
 * Reads a JSON object into one HashSet of leaderboard rows, parsing each row with a plain Gson.
 * For example, {"a":{"data":[r1]},"b":{"data":[r2],"x":1},"c":5} yields r1 and r2.
 */
package com.allalio.goliazapp.leaderboard;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads an object whose object-valued entries each hold a "data" array of leaderboard rows, and
 * merges them all into one set. Non-object entries and other keys are skipped.
 */
public class LeaderboardPoolTypeAdapter extends TypeAdapter<Set<LeaderboardPost>> {

    private static final String FIELD_DATA = "data";

    @Override
    public Set<LeaderboardPost> read(JsonReader in) throws IOException {
        final Set<LeaderboardPost> pool = new HashSet<>();
        // A Gson without custom adapters parses each row, so this adapter is not applied to the
        // rows themselves.
        final Gson gson = new Gson();

        in.beginObject();
        while (in.hasNext()) {
            in.nextName();
            // peek reads the value's type without consuming it, so a non-object value can be
            // skipped whole.
            if (!in.peek().equals(JsonToken.BEGIN_OBJECT)) {
                in.skipValue();
                continue;
            }
            in.beginObject();
            while (in.hasNext()) {
                if (in.nextName().equals(FIELD_DATA)) {
                    in.beginArray();
                    while (in.hasNext()) {
                        // Rows that are equal under LeaderboardPost's equals and hashCode are kept
                        // once, so the set can hold fewer rows than the arrays.
                        pool.add(gson.fromJson(in, LeaderboardPost.class));
                    }
                    in.endArray();
                } else in.skipValue();
            }
            in.endObject();
        }
        in.endObject();
        return pool;
    }

    @Override
    public void write(JsonWriter out, Set<LeaderboardPost> value) throws IOException {
    }
}
