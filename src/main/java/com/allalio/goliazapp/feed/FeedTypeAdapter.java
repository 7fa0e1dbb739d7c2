/*
 * Gson TypeAdapter that builds a Feed from a JSON object whose "following", "coach", "elite" and
 * "me" keys fill page slots 0 to 3.
 */
package com.allalio.goliazapp.feed;

import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.gson.PageTypeAdapter;
import com.allalio.goliazapp.feed.models.Feed;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FeedTypeAdapter extends TypeAdapter<Feed> {

	@Override
	public Feed read(JsonReader reader) throws IOException {
		Feed feed = new Feed();

		// A new Gson is built on each read so that nested pages are parsed with PageTypeAdapter.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Page.class, new PageTypeAdapter())
				.create();

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
				case "following":
					feed.setPage(gson.fromJson(reader, Page.class), 0);
					break;
				case "coach":
					feed.setPage(gson.fromJson(reader, Page.class), 1);
					break;
				case "elite":
					feed.setPage(gson.fromJson(reader, Page.class), 2);
					break;
				case "me":
					feed.setPage(gson.fromJson(reader, Page.class), 3);
					break;
				default:
					// Unknown keys are skipped, which keeps the reader aligned on the next name.
					reader.skipValue();
					break;
			}
		}
		reader.endObject();

		return feed;
	}

	@Override
	public void write(JsonWriter out, Feed value) throws IOException {
	}
}
