/*
 * Reads a full history response object and gathers the posts of its sections into one set.
 * Sections named exo or weight, and top-level members that are not objects, are skipped. Within
 * each remaining section only the "data" array is parsed, each element as a HistoryPost, and other
 * fields are skipped. The result is a HashSet, so posts that compare equal across sections are
 * kept once.
 */
package com.allalio.goliazapp.history;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class HistoryPoolTypeAdapter extends TypeAdapter<Set<HistoryPost>> {

    private static final String FIELD_PAGE_WEIGHT = "weight";
    private static final String FIELD_PAGE_EXO = "exo";
    private static final String FIELD_DATA = "data";

    @Override
    public void write(JsonWriter jsonWriter, Set<HistoryPost> historyPosts) throws IOException {
    }

    @Override
    public Set<HistoryPost> read(JsonReader reader) throws IOException {
        final Set<HistoryPost> elements = new HashSet<>();
        final Gson gson = new Gson();
        reader.beginObject();
        String name;
        while (reader.hasNext()){
            name = reader.nextName();
            if(name.equals(FIELD_PAGE_EXO) || name.equals(FIELD_PAGE_WEIGHT)){
                reader.skipValue();
                continue;
            }
            if(!reader.peek().equals(JsonToken.BEGIN_OBJECT)){
                reader.skipValue();
                continue;
            }
            reader.beginObject();
            while (reader.hasNext()){
                name = reader.nextName();
                if(name.equals(FIELD_DATA)){
                    // "data" must be an array here; any other type makes beginArray throw and
                    // aborts the whole read.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        elements.add(gson.fromJson(reader, HistoryPost.class));
                    }
                    reader.endArray();
                }else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endObject();
        return elements;
    }
}
