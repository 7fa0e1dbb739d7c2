/*
 * Reads a Gson stream into one set of FeedPost. Each member of the top-level object whose value is
 * itself an object is searched for a "data" array, and every element of that array is parsed as a
 * FeedPost. All posts go into a single HashSet, so posts that are equal under FeedPost's equals
 * collapse into one. A post carrying a challenge has the post's title and liked state copied into
 * it.
 */
package com.allalio.goliazapp.feed;

import com.allalio.goliazapp.feed.models.FeedPost;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class FeedPoolTypeAdapter extends TypeAdapter<Set<FeedPost>> {

    private static final String FIELD_DATA = "data";

    @Override
    public Set<FeedPost> read(JsonReader in) throws IOException {
        final Set<FeedPost> pool = new HashSet<>();
        final Gson gson = new Gson();

        // Example: {"a":{"data":[p1,p2],"n":1},"b":5} yields p1 and p2, while "n" and "b" are
        // skipped.
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (!in.peek().equals(JsonToken.BEGIN_OBJECT)) {
                in.skipValue();
                continue;
            }
            in.beginObject();
            while (in.hasNext()) {
                name = in.nextName();
                if (name.equals(FIELD_DATA)) {
                    in.beginArray();
                    while (in.hasNext()) {
                        // A plain Gson with no registered adapters parses each element, so this
                        // adapter is not re-entered for nested values.
                        final FeedPost feed = gson.fromJson(in, FeedPost.class);
                        if (feed.challenge != null) {
                            feed.challenge.setName(feed.title);
                            feed.challenge.setSubscribed(feed.isLiked());
                        }
                        pool.add(feed);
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
    public void write(JsonWriter out, Set<FeedPost> value) throws IOException {
    }

}
