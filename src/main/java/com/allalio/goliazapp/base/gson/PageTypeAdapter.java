/*
 * Turns a JSON object into a Page by collecting the "id" of each object in its "data" array and
 * reading the integer "count". Every other field, and every other key inside the data objects, is
 * skipped. After parsing, the number of ids decides whether more pages may follow.
 */
package com.allalio.goliazapp.base.gson;

import com.allalio.goliazapp.base.Page;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class PageTypeAdapter extends TypeAdapter<Page> {

    private static final String FIELD_DATA = "data";
    private static final String FIELD_COUNT = "count";
    private static final String FIELD_ID = "id";

    @Override
    public void write(JsonWriter out, Page value) throws IOException {

    }

    @Override
    public Page read(JsonReader in) throws IOException {
        Page page = new Page();
        // Collects ids from the whole "data" array and is also used after parsing for the
        // page-size check.
        List<Long> list = new LinkedList<>();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case FIELD_DATA:
                    in.beginArray();
                    while (in.hasNext()) {
                        in.beginObject();
                        while (in.hasNext()) {
                            String innerName = in.nextName();
                            if (innerName.equals(FIELD_ID)) {
                                // nextLong throws if an id is not a number, which aborts the whole
                                // parse.
                                list.add(in.nextLong());
                            } else {
                                in.skipValue();
                            }
                        }
                        in.endObject();
                    }

                    in.endArray();
                    page.addIds(list);
                    break;
                case FIELD_COUNT:
                    // count is read as is and is not compared with the number of ids.
                    page.count = in.nextInt();
                    break;
                default:
                    in.skipValue();
            }
        }

        in.endObject();

        // Fewer ids than a full page means there is nothing more to load
        if (list.size() < 12) {
            // With 11 ids hasMore becomes false, with 12 or more it keeps the value Page was built
            // with, and a response without "data" gives 0 ids and so false.
            page.hasMore = false;
        }

        return page;
    }
}
