// Part of the replacement server that stands in for the app's backend: each user's history of saved records.
package stubs.server;

import static stubs.server.ApiServer.get;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HistoryArea implements Area {
    /** One saved record. The categories are the history pages: wod, exo, audio, strength, run, cycling, weight. */
    public static final class Record {
        public final long id = Store.get().newId();
        public final long userId;
        public final String category;
        public long created = FeedArea.now();
        public long postId;
        public long activityId;
        public String title;
        public int feedType, historyType, typeExo, time, value, value1, subtype, pace, weight;
        public String label, labelSingular;
        public boolean pb, threeMoons;

        Record(long userId, String category) {
            this.userId = userId;
            this.category = category;
        }
    }

    private static final List<String> CATEGORIES = List.of("recent", "wod", "exo", "audio", "strength", "run", "cycling", "weight");
    private static final Map<String, int[]> TYPES = Map.of("exo", new int[]{1, 0}, "wod", new int[]{2, 2}, "run", new int[]{3, 0},
            "cycling", new int[]{3, 0}, "weight", new int[]{4, 6}, "audio", new int[]{5, 50}, "strength", new int[]{6, 60});
    private static final List<Record> RECORDS = new ArrayList<>();

    /** Drops every record; FeedArea's reset calls it before it seeds records with their posts. */
    static void clear() {
        RECORDS.clear();
    }

    @Override
    public void routes() {
        get("activity/history", r -> {
            Account me = r.user();
            Account u = r.lng("user_id", 0) > 0 ? Store.get().users.get(r.lng("user_id", 0)) : me;
            if (u == null) throw Reply.error(Errors.USER_NOT_FOUND);
            if (r.has("filter_type")) {
                List<JsonObject> all = items(u, r.str("filter_type"));
                int from = (Math.max(r.num("page", 1), 1) - 1) * ProfileArea.PAGE;
                return Reply.data(Json.arr(all.subList(Math.min(from, all.size()), Math.min(from + ProfileArea.PAGE, all.size()))));
            }
            JsonObject o = new JsonObject();
            for (String c : CATEGORIES) {
                List<JsonObject> all = items(u, c);
                o.add(c.equals("cycling") ? "cycle" : c, Json.obj("count", all.size(), "data", Json.arr(all.subList(0, Math.min(all.size(), ProfileArea.PAGE)))));
            }
            return Reply.json(200, o);
        });
    }

    /** Stores a record of u from the keys FeedArea.addActivityPost lists; a personal best is computed when is_pb is absent. */
    static Record add(Account u, JsonObject a) {
        String category = TYPES.containsKey(FeedArea.str(a, "category")) ? FeedArea.str(a, "category") : "exo";
        Record rec = new Record(u.id, category);
        rec.activityId = num(a, "id", 0);
        rec.title = FeedArea.str(a, "title");
        rec.feedType = num(a, "feed_type", TYPES.get(category)[0]);
        rec.historyType = num(a, "history_type", TYPES.get(category)[1]);
        rec.typeExo = num(a, "type_exo", 0);
        rec.time = num(a, "time", 0);
        rec.value = num(a, "value", 0);
        rec.value1 = num(a, "value_1", 0);
        rec.subtype = num(a, "subtype", rec.value > 0 ? 1 : 2);
        rec.pace = num(a, "pace", 0);
        rec.weight = num(a, "weight", category.equals("weight") ? rec.value : 0);
        rec.label = a.has("label") ? FeedArea.str(a, "label") : category.equals("weight") ? "kgs" : "reps";
        rec.labelSingular = a.has("label_singular") ? FeedArea.str(a, "label_singular") : category.equals("weight") ? "kg" : "rep";
        rec.threeMoons = a.has("is_three_moons") && a.get("is_three_moons").getAsBoolean();
        if (a.has("is_pb")) rec.pb = a.get("is_pb").getAsBoolean();
        else {
            rec.pb = true;
            for (Record x : RECORDS) {
                if (x.userId != u.id || !x.category.equals(category) || x.activityId != rec.activityId) continue;
                if (rec.value > 0 ? x.value >= rec.value : rec.time <= 0 || x.time > 0 && x.time <= rec.time) rec.pb = false;
            }
        }
        RECORDS.add(rec);
        return rec;
    }

    /** The items of one history page, newest first: exo groups records by exercise, its pbs holding the personal bests. */
    private static List<JsonObject> items(Account u, String category) {
        List<Record> mine = new ArrayList<>();
        for (Record x : RECORDS) if (x.userId == u.id && (category.equals("recent") || x.category.equals(category))) mine.add(x);
        mine.sort((a, b) -> Long.compare(b.created, a.created));
        List<JsonObject> out = new ArrayList<>();
        if (!category.equals("exo")) {
            for (Record x : mine) out.add(json(x, x.category.equals("exo") ? Json.arr(List.of(exoData(x))) : null));
            return out;
        }
        Map<Long, JsonArray> byExo = new LinkedHashMap<>();
        Map<Long, Record> latest = new LinkedHashMap<>();
        for (Record x : mine) {
            latest.putIfAbsent(x.activityId, x);
            JsonArray pbs = byExo.computeIfAbsent(x.activityId, k -> new JsonArray());
            if (x.pb) pbs.add(exoData(x));
        }
        for (Record x : latest.values()) {
            JsonObject o = json(x, byExo.get(x.activityId));
            o.addProperty("time", 0);
            o.addProperty("post_id", 0);
            out.add(o);
        }
        return out;
    }

    private static JsonObject json(Record x, JsonArray pbs) {
        JsonObject o = Json.obj("id", x.id, "created", x.created, "date", x.created, "name", x.title, "title", x.title,
                "activity_name", x.title, "activity_id", x.activityId, "post_id", x.postId, "user_id", String.valueOf(x.userId),
                "activity_type", x.historyType, "activity_label", x.label, "activity_label_singular", x.labelSingular,
                "activity_subtype", x.subtype, "type_exo", x.typeExo, "pb", x.pb, "is_personal_best", x.pb, "was_pb", false,
                "was_personal_best", false, "allalio_std", x.threeMoons, "time", x.time, "chosen_value", x.value,
                "unbroken", x.value1, "pb_done_time", x.time, "icon", 0);
        if (x.category.equals("wod")) o.addProperty("wod_name", x.title);
        if (pbs != null) o.add("pbs", pbs);
        return o;
    }

    private static JsonObject exoData(Record x) {
        return Json.obj("id", x.activityId, "name", x.title, "date", x.created, "pace", x.pace == 0 ? x.value : x.pace,
                "time", x.time, "title", x.title, "post_id", x.postId, "weight", x.weight);
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }
}
