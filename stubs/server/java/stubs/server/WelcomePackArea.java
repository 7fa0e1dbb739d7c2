// Part of the replacement server that stands in for the app's backend: the welcome pack of tutorials.
package stubs.server;

import static stubs.server.ApiServer.get;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a static list with seven fixed welcome-pack items, rebuilt by the constructor and by each
 * reset call, and serves it on two routes: activity/welcomepack returns the list as JSON after
 * r.user(), and /welcome/guide, where the link item points, lists as HTML the titles of items with
 * item_type below 100.
 */
public final class WelcomePackArea implements Area {
    /** The stored items in their order, each as the app's WelcomePack item (item_type 1 exo, 2 workout, 5 audio, 6 strength, 100 text, 102 image, 103 link). */
    static final List<JsonObject> ITEMS = new ArrayList<>();

    public WelcomePackArea() {
        reset();
    }

    @Override
    public void reset() {
        ITEMS.clear();
        JsonObject banner = Json.obj("name", Placeholder.png("welcome_banner.png", 0x00838F, 720, 400), "width", 720, "height", 400);
        JsonObject audioPhoto = Json.obj("name", Placeholder.png("welcome_audio.png", 0xAD1457, 400, 400), "width", 400, "height", 400);
        String audio = Placeholder.tone("welcome_audio.wav", 20);
        JsonObject file = Json.obj("size", 160_044, "bitrate", 64, "time", 20);
        ITEMS.add(Json.obj("title", "", "item_type", 102, "photo", banner));
        ITEMS.add(Json.obj("title", "<b>Welcome!</b> Start with these short sessions.", "item_type", 100));
        ITEMS.add(Json.obj("title", "Your first exercise", "item_type", 1, "activity_exo", Json.obj("id", PtSeed.PUSHUPS, "name", "Push-ups",
                "type_exo", 1, "exo_category", 1, "type_pace", 0, "points_per_rep", 1.0, "is_free", true)));
        ITEMS.add(Json.obj("title", "Your first workout", "item_type", 2, "activity_workout", Json.obj("id", 101, "name", "Morning Burner",
                "rounds", 2, "exos", TrainingCatalogue.wod(101).exos(), "is_free", true, "type_wod", 1, "total_points", 100)));
        ITEMS.add(Json.obj("title", "Your first audio", "item_type", 5, "photo", audioPhoto, "activity_audio", Json.obj("id", 200, "name", "Push-up Ladder",
                "exo_label", "reps", "audio_file", file, "audios", List.of(Json.obj("id", 200, "audio", audio, "audio_file", file)),
                "photos", List.of(audioPhoto, audioPhoto), "audio_type", 1, "audio_type_name", "reps", "audio_type_name_singular", "rep", "is_free", true)));
        ITEMS.add(Json.obj("title", "Find your strength level", "item_type", 6, "activity_strength", Json.obj("id", 300, "name", "Push-up Strength",
                "type", 1, "questions", List.of(), "has_pb", false, "is_free", true, "is_new", false, "points", 0, "planValue", 0)));
        ITEMS.add(Json.obj("title", "Read the training guide", "item_type", 103, "link", "https://" + ApiServer.HOST + "/welcome/guide/"));
    }

    @Override
    public void routes() {
        get("activity/welcomepack", r -> {
            r.user();
            return Reply.data(Json.obj("id", 1, "items", Json.arr(ITEMS), "space_padding", 16, "top_bottom_padding", 24));
        });
        get("/welcome/guide", r -> {
            StringBuilder html = new StringBuilder("<html><body><h1>Training guide</h1><ul>");
            for (JsonObject item : ITEMS) if (item.get("item_type").getAsInt() < 100) html.append("<li>").append(item.get("title").getAsString()).append("</li>");
            return Reply.bytes(html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }
}
