// Part of the replacement server that stands in for the app's backend: the Training tab's lists, details and saved activities.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;
import static stubs.server.TrainingCatalogue.slug;
import static stubs.server.TrainingCatalogue.thumb;
import static stubs.server.TrainingCatalogue.video;
import static stubs.server.TrainingCatalogue.wav;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class TrainingArea implements Area {
    interface Report {
        Reply save(Req r, Account me, TrainingLog log) throws Exception;
    }

    private static final Map<Long, TrainingLog> LOGS = new HashMap<>();

    @Override
    public void routes() {
        reset();
        get("exo/get", r -> {
            TrainingLog log = log(r.user());
            JsonArray exos = new JsonArray();
            TrainingCatalogue.EXOS.forEach(e -> exos.add(exo(e, log)));
            JsonArray equipments = new JsonArray();
            TrainingCatalogue.EQUIPMENTS.forEach(e -> equipments.add(Json.obj("id", e.id(), "name", e.name(), "subname", e.subname(),
                    "image", Json.obj("name", "equipment_" + slug(e.name()) + ".png"))));
            return list(r, exos, "equipments", equipments);
        });
        // 40 (no wod_type: bodyweight workouts with their filters) and 104 (wod_type=10) share this path.
        get("activity/workout", r -> {
            int type = r.num("wod_type", 1);
            JsonArray wods = wods(log(r.user()), type);
            if (r.has("wod_type")) return list(r, wods);
            Set<String> muscles = new LinkedHashSet<>();
            Set<String> others = new LinkedHashSet<>();
            for (int i = 0; i < wods.size(); i++) {
                JsonObject w = wods.get(i).getAsJsonObject();
                addAll(muscles, w.get("muscle_groups_filters").getAsString());
                addAll(others, w.get("other_filters").getAsString());
            }
            JsonObject ranks = new JsonObject();
            for (int i = 1; i < TrainingCatalogue.RANKS.length; i++) {
                ranks.add(String.valueOf(i), Json.obj("points", TrainingCatalogue.RANK_POINTS[i], "label", TrainingCatalogue.RANKS[i]));
            }
            return list(r, wods, "ranks", ranks, "others_filters", Json.arr(others), "muscle_groups_filters", Json.arr(muscles));
        });
        get("wod/get", r -> list(r, wods(log(r.user()), r.num("wod_type", 6))));
        get("cross_training/wod/get", r -> {
            TrainingLog log = log(r.user());
            JsonArray all = wods(log, 2);
            all.addAll(wods(log, 3));
            return list(r, Json.obj("workouts", all));
        });
        // 170 (exo_category=1) and 103 (exo_category=10) share this path.
        get("activity/audio", r -> {
            TrainingLog log = log(r.user());
            JsonArray audios = new JsonArray();
            int category = r.num("exo_category", 1);
            for (TrainingCatalogue.Audio a : TrainingCatalogue.AUDIOS) if (a.category() == category) audios.add(audio(a, log));
            return list(r, audios);
        });
        get("activity/strength", r -> {
            TrainingLog log = log(r.user());
            JsonArray items = new JsonArray();
            TrainingCatalogue.STRENGTHS.forEach(s -> items.add(strength(s, log)));
            return list(r, items);
        });
        get("weight/exo/get", r -> {
            TrainingLog log = log(r.user());
            JsonArray items = new JsonArray();
            for (TrainingCatalogue.WeightExo e : TrainingCatalogue.WEIGHT_EXOS) {
                String s = slug(e.name());
                items.add(Json.obj("id", e.id(), "name", e.name(), "exo_type", 1, "is_free", e.free(),
                        // No best yet is no pbs at all: the app splits a present one without checking it is empty.
                        "pbs", log.weightBests.containsKey(e.id()) ? TrainingLog.pairs(log.weightBests.get(e.id())) : null, "lts", TrainingLog.pairs(log.weightLasts.get(e.id())),
                        "video", video(s), "video_thumbnail", thumb(s), "activity_media", Json.obj("audio_name", "", "loop_thumbnail", thumb(s), "loop", video(s))));
            }
            return list(r, items);
        });
        get("weight/workout/get", r -> {
            r.user();
            JsonArray items = new JsonArray();
            for (TrainingCatalogue.WeightWod w : TrainingCatalogue.WEIGHT_WODS) {
                items.add(Json.obj("id", w.id(), "name", w.name(), "reps", String.valueOf(w.reps()), "rest", String.valueOf(w.rest()),
                        "is_free", w.free(), "type_workout", w.kind(), "audio", wav(slug(w.name())), "file_info", fileInfo(wav(slug(w.name())), w.seconds()),
                        "repetitions", Json.arr(Collections.nCopies(5, w.reps()))));
            }
            return list(r, items);
        });
        // The superset assessment fetches its audio from a fixed CDN address; that host resolves to this server.
        get("/static/app/{name}", r -> {
            Store.Media m = r.vars.get("name").equals(TrainingCatalogue.CDN_SUPERSET_AUDIO) ? Store.get().media.get(r.vars.get("name")) : null;
            if (m == null) throw Reply.error(404, Errors.GENERAL);
            return Reply.bytes(m.bytes(), m.type());
        });
        post("exo/addRecord", r -> report(r, TrainingReports::exercise));
        post("activity/userworkout", r -> report(r, TrainingReports::workout));
        post("weight/addRecord", r -> report(r, TrainingReports::superset));
        post("activity/useraudio", r -> report(r, TrainingReports::audio));
        post("activity/userstrength", r -> report(r, TrainingReports::strength));
    }

    @Override
    public void reset() {
        LOGS.clear();
        TrainingCatalogue.storeMedia();
    }

    static TrainingLog log(Account u) {
        return LOGS.computeIfAbsent(u.id, k -> new TrainingLog());
    }

    /** A save answers once per transaction_id: a re-sent save gets the first one's answer. */
    private static Reply report(Req r, Report report) throws Exception {
        Account me = r.user();
        TrainingLog log = log(me);
        JsonObject seen = log.transactions.get(r.lng("transaction_id", -1));
        return seen != null ? TrainingReports.answer(me, seen) : report.save(r, me, log);
    }

    /** {data: …} plus the user's subscription_info, which the app copies onto its user for premium locking. */
    private static Reply list(Req r, Object data, Object... extra) {
        Account me = r.user();
        JsonObject o = Json.obj("data", data);
        for (int i = 0; i < extra.length; i += 2) o.add(extra[i].toString(), Json.of(extra[i + 1]));
        o.add("subscription_info", ProfileArea.profile(me, me).get("subscription_info"));
        return Reply.json(200, o);
    }

    private static void addAll(Set<String> into, String csv) {
        for (String s : csv.split(",")) if (!s.isEmpty()) into.add(s);
    }

    /** The audio_file / file_info of a stored sound: its size in bytes, bits per second and length in seconds. */
    private static JsonObject fileInfo(String name, int seconds) {
        int size = Store.get().media.get(name).bytes().length;
        return Json.obj("size", size, "bitrate", size * 8 / seconds, "time", seconds);
    }

    private static JsonObject photo(String name) {
        return Json.obj("name", name, "width", 64, "height", 64);
    }

    private static JsonObject media(String slug) {
        return Json.obj("audio_name", wav(slug + "_cue"), "loop_thumbnail", thumb(slug + "_loop"), "loop", video(slug + "_loop"));
    }

    private static JsonObject exo(TrainingCatalogue.Exo e, TrainingLog log) {
        // Unless the catalogue names them, an exercise's replacements are the others of its category, type and muscle group;
        // rests, distances and routines have none.
        List<String> replacements = new ArrayList<>();
        boolean trainable = e.category() == 1 || e.category() == 10;
        for (TrainingCatalogue.Exo o : TrainingCatalogue.EXOS) {
            if (trainable && o != e && o.category() == e.category() && o.type() == e.type() && o.muscle() == e.muscle()) replacements.add(String.valueOf(o.id()));
        }
        JsonArray pbs = new JsonArray();
        log.exoBests.getOrDefault(e.id(), new TreeMap<>()).forEach((value, time) -> pbs.add(Json.obj("value", value, "time", time)));
        return Json.obj("id", e.id(), "name", e.name(), "slug", e.slug(), "code", e.id(), "type_pace", e.pace(), "type_exo", e.type(),
                "exo_category", e.category(), "muscle_group", e.muscle(), "points_per_rep", e.ppr(), "is_free", e.free(), "is_new", false,
                "video", video(e.slug()), "video_thumbnail", thumb(e.slug()), "activity_media", media(e.slug()), "pb", pbs,
                "replacements", e.replacements() != null ? e.replacements() : String.join(",", replacements), "equipments", e.equipments());
    }

    private static JsonArray wods(TrainingLog log, int type) {
        JsonArray out = new JsonArray();
        for (TrainingCatalogue.Wod w : TrainingCatalogue.WODS) if (w.type() == type) out.add(wod(w, log));
        return out;
    }

    private static JsonObject wod(TrainingCatalogue.Wod w, TrainingLog log) {
        Map<String, Integer> groups = new LinkedHashMap<>();
        for (int[] entry : TrainingCatalogue.entries(w)) {
            TrainingCatalogue.Exo e = TrainingCatalogue.exo(entry[0]);
            if (e.muscle() > 0) groups.merge(TrainingCatalogue.MUSCLES[e.muscle()], (int) Math.round(entry[1] * e.ppr()), Integer::sum);
        }
        int total = TrainingCatalogue.total(w);
        int rank = TrainingCatalogue.rank(total);
        List<String> points = new ArrayList<>();
        groups.forEach((k, v) -> points.add(k + "|" + v));
        return Json.obj("name", w.name(), "id", w.id(), "rounds", w.rounds(), "pb_done_time", log.wodBests.getOrDefault(w.id(), 0),
                "transition", 10, "exos", w.exos(), "is_free", w.free(), "is_new", false, "excluded", 0,
                "total_points", total, "custom_total_points", total, "muscle_groups", String.join(",", points), "type_wod", w.type(),
                "custom_wod", 0, "photos", List.of(photo(thumb(slug(w.name())))), "replacements", "", "min_rank", rank, "max_rank", rank,
                "muscle_groups_filters", String.join(",", groups.keySet()), "other_filters", w.others(),
                "has_all_muscle_groups", groups.size() == TrainingCatalogue.MUSCLES.length - 1, "rank_label", TrainingCatalogue.RANKS[rank],
                "cardio_level", Math.min(5, w.rounds()), "strength_level", Math.min(5, 1 + total / 60));
    }

    private static JsonObject question(int id, String text, int type, int max, boolean technical, boolean postValue, int order, JsonArray answers) {
        return Json.obj("id", id, "question", text, "description", "", "question_type", type, "question_type_label", type == 4 ? "Selection" : "Number",
                "question_value", max, "question_value_min", 0, "question_value_step", 1, "has_pb", postValue || technical,
                "is_technical", technical, "use_for_post_value", postValue, "order", order, "answers", answers);
    }

    /** The form question of an audio workout: "Perfect" (three moons), or a few or many mistakes (20 or 50 % of the points off). */
    static JsonObject formQuestion(int id) {
        JsonArray answers = new JsonArray();
        String[] texts = {"Perfect", "A few mistakes", "Many mistakes"};
        int[] penalties = {0, 20, 50};
        for (int i = 0; i < 3; i++) {
            answers.add(Json.obj("id", id * 10 + i + 1, "answer", texts[i], "has_pb", i == 0, "is_three_moons", i == 0,
                    "penalty_percentage", penalties[i], "description", penalties[i] == 0 ? "Every rep clean" : "Points lose " + penalties[i] + " %"));
        }
        return question(id, "How was your form?", 4, 0, true, false, 1, answers);
    }

    private static JsonObject audio(TrainingCatalogue.Audio a, TrainingLog log) {
        String s = slug(a.name());
        JsonArray audios = new JsonArray();
        for (int i = 0; i < a.voices().length; i++) {
            String file = wav(slug(a.name() + " " + a.voices()[i]));
            audios.add(Json.obj("id", a.id() * 10 + i + 1, "audio", file, "name", a.voices()[i],
                    "audio_file", fileInfo(file, a.seconds()), "file_info", fileInfo(file, a.seconds())));
        }
        TrainingCatalogue.Exo e = TrainingCatalogue.exo(a.exo());
        JsonArray questions = new JsonArray();
        if (a.type() == 1) questions.add(question(a.id() * 10, "How many " + a.label() + " did you do?", 1, 0, false, true, 0, new JsonArray()));
        questions.add(formQuestion(a.id() * 10 + 1));
        return Json.obj("id", a.id(), "exo_label", a.label(), "audio_file", audios.get(0).getAsJsonObject().get("audio_file"), "audios", audios, "name", a.name(),
                "videos", List.of(Json.obj("video", video(e.slug()), "video_thumbnail", thumb(e.slug()), "exo_id", e.id(), "exo_name", e.name(), "exo_type", e.type())),
                "audio_action", "NORMAL", "is_free", a.free(), "photos", List.of(photo(thumb(s)), photo(s + "_cover.png")),
                "audio_type_label", a.type() == 1 ? "Reps" : "Time", "audio_type_name", a.label(), "audio_type_name_singular", a.singular(),
                "audio_action_label", "", "questions", questions, "audio_type", a.type(), "pb", log.audioBests.getOrDefault(a.id(), 0),
                "description", "Follow the voice for " + a.seconds() + " seconds.", "questions_description", "Tell us how it went.",
                "points", a.points(), "is_new", false, "audios_description", a.voices().length > 1 ? "Choose a voice." : "",
                "rank_label", "", "exo", a.exo(), "images", Json.obj("thumb", thumb(s), "cover", s + "_cover.png"));
    }

    /**
     * Without a last time the app runs the assessment, whose question asks for the reps done with good
     * form; with one it runs seven sets, and the question asks how many of them were clean.
     */
    static JsonObject strengthQuestion(TrainingCatalogue.Strength s, boolean assessment) {
        return assessment
                ? question(s.id() * 10, "How many reps did you do with good form?", 1, 100, true, false, 0, new JsonArray())
                : question(s.id() * 10 + 1, "How many of the 7 sets did you finish with good form?", 1, 7, true, false, 0, new JsonArray());
    }

    private static JsonObject strength(TrainingCatalogue.Strength s, TrainingLog log) {
        String slug = slug(s.name());
        Integer last = log.strengthLasts.get(s.id());
        int best = log.strengthBests.getOrDefault(s.id(), 0);
        TrainingCatalogue.Exo e = TrainingCatalogue.exo(s.exo());
        return Json.obj("id", s.id(), "name", s.name(), "type", s.type(), "is_free", s.free(), "is_new", false,
                "video", Json.obj("id", s.id(), "resource", video(slug), "name", s.name(), "thumbnail", thumb(slug), "is_free", s.free()),
                "questions", List.of(strengthQuestion(s, last == null && s.type() == 1)), "pb", Json.obj("level", best),
                "lt", last == null ? null : Json.obj("level", last), "has_pb", best > 0,
                "activity_meta", Json.obj("exo_label", e.name().toLowerCase(), "exo", e.id(), "points", s.points(), "pace", s.pace()),
                "activity_media", media(e.slug()), "points", TrainingCatalogue.strengthPoints(s, last == null ? 1 : last), "planValue", 0);
    }
}
