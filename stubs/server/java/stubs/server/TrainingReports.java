// Part of the replacement server that stands in for the app's backend: the Training tab's saves, scored the way the app scores them and stored.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class TrainingReports {
    private TrainingReports() {}

    /** 21: exo, chosen_value (reps or metres), done_time (s), location_points; manual logs send the same. */
    static Reply exercise(Req r, Account me, TrainingLog log) {
        TrainingCatalogue.Exo e = TrainingCatalogue.exo(r.num("exo", -1));
        int value = r.num("chosen_value", 0);
        int done = r.num("done_time", -1);
        if (e == null || value < 0 || done < 0) throw Reply.error(Errors.INVALID_INPUT);
        int points = (int) exoPoints(e, value, done);
        boolean pb = false;
        // As Exercise.pbIcon: no best for free distances; a hold keeps one best, the longest; other types the fastest per value.
        if (e.type() != 6) {
            TreeMap<Integer, Integer> bests = log.exoBests.computeIfAbsent(e.id(), k -> new TreeMap<>());
            boolean hold = e.type() == 3;
            Integer old = hold ? (bests.isEmpty() ? null : bests.firstEntry().getValue()) : bests.get(value);
            pb = old == null || (hold ? done > old : done < old);
            if (pb) {
                if (hold) bests.clear();
                bests.put(value, done);
            }
        }
        // The feed's types: 3 a run or ride, 11 metres (swims, rows and routines too), 12 seconds, 1 reps.
        int feed = e.category() == 2 || e.category() == 3 ? 3 : e.category() != 1 || e.type() == 2 || e.type() == 5 ? 11 : e.type() == 3 ? 12 : 1;
        String category = e.category() == 2 ? "run" : e.category() == 3 ? "cycling" : "exo";
        JsonObject a = activity(category, feed, e.id(), title(e, value), value, 0, done, e.category(), pb, true);
        a.addProperty("type_exo", e.type());
        planned(r, me, done, value, null);
        PtArea.distanceDone(me, e.category(), value / 1000.0);
        return finish(r, me, log, a, points, pb ? Math.round(points * 0.15f) : 0, done);
    }

    /** 41: workout, then exos ([{order, exo, done_time}]) when recorded or done_time when logged by hand; location_points. */
    static Reply workout(Req r, Account me, TrainingLog log) {
        TrainingCatalogue.Wod w = TrainingCatalogue.wod(r.num("workout", -1));
        if (w == null) throw Reply.error(Errors.INVALID_INPUT);
        boolean manual = !r.has("exos");
        int time = manual ? r.num("done_time", 0) : 0;
        int points = TrainingCatalogue.total(w);
        int distance = 0;
        List<int[]> planned = TrainingCatalogue.entries(w);
        for (int[] p : planned) if (manual && TrainingCatalogue.exo(p[0]).type() == 2) distance += p[1];
        boolean replaced = false;
        if (!manual) {
            JsonArray exos = array(r.str("exos"));
            if (exos.size() == 0) throw Reply.error(Errors.INVALID_INPUT);
            double sum = 0;
            // The app sends the exercises in the workout's order; a replaced one scores as itself, at the value of its slot.
            for (int i = 0; i < exos.size() && i < planned.size(); i++) {
                JsonObject x = exos.get(i).getAsJsonObject();
                TrainingCatalogue.Exo e = x.has("exo") ? TrainingCatalogue.exo(x.get("exo").getAsInt()) : null;
                time += x.has("done_time") ? Math.max(0, x.get("done_time").getAsInt()) : 0;
                if (e == null) continue;
                replaced |= e.id() != planned.get(i)[0];
                sum += TrainingCatalogue.points(e, planned.get(i)[1], TrainingCatalogue.crosstraining(w.type()));
                if (e.type() == 2) distance += planned.get(i)[1];
            }
            points = TrainingCatalogue.roundTotal(sum);
        }
        if (time < 1) throw Reply.error(Errors.INVALID_INPUT);
        boolean threeMoons = !manual && !replaced && w.type() != 6 && w.type() != 7;
        Integer old = log.wodBests.get(w.id());
        boolean pb = threeMoons && (old == null || time < old);
        if (pb) log.wodBests.put(w.id(), time);
        JsonObject a = activity(w.type() == 2 ? "run" : w.type() == 3 ? "cycling" : "wod", 2, w.id(), w.name(), distance, 0, time, w.type(), pb, threeMoons);
        a.addProperty("history_type", 2);
        planned(r, me, time, distance, replaced ? doneExos(w, array(r.str("exos"))) : null);
        PtArea.workoutDone(me, w.id(), time);
        if (TrainingCatalogue.crosstraining(w.type())) PtArea.distanceDone(me, w.type(), distance / 1000.0);
        return finish(r, me, log, a, points, pb ? Math.round(TrainingCatalogue.total(w) * 0.15f) : 0, time);
    }

    /** 102: exo, workout (the questions screen sends it as id), weight (kg), unbroken (sets); an assessment sends reps as unbroken and no workout (its id is that of no workout). */
    static Reply superset(Req r, Account me, TrainingLog log) {
        TrainingCatalogue.WeightExo e = TrainingCatalogue.weightExo(r.num("exo", -1));
        TrainingCatalogue.WeightWod w = TrainingCatalogue.weightWod(r.num("workout", r.num("id", -1)));
        int kg = r.num("weight", 0);
        int sets = r.num("unbroken", -1);
        int time = Math.max(0, r.num("done_time", 0));
        if (e == null || kg < 1 || sets < 0) throw Reply.error(Errors.INVALID_INPUT);
        TreeMap<Integer, Integer> lasts = log.weightLasts.computeIfAbsent(e.id(), k -> new TreeMap<>());
        if (r.str("is_assessment").equals("true") || !r.has("workout")) {
            // The one-rep max estimated from reps x kg (Epley) gives each workout the weight its reps allow.
            double max = kg * (1 + sets / 30.0);
            for (TrainingCatalogue.WeightWod o : TrainingCatalogue.WEIGHT_WODS) {
                if (o == w || !lasts.containsKey(o.id())) lasts.put(o.id(), (int) Math.max(1, Math.min(200, Math.round(max / (1 + o.reps() / 30.0)))));
            }
            JsonObject a = activity("weight", 14, e.id(), e.name(), kg, sets, time, w == null ? 0 : w.kind(), false, false);
            a.addProperty("history_type", 62);
            planned(r, me, sets, kg, null);
            return finish(r, me, log, a, 10, 0, time);
        }
        if (w == null || sets > 5) throw Reply.error(Errors.INVALID_INPUT);
        TreeMap<Integer, Integer> bests = log.weightBests.computeIfAbsent(e.id(), k -> new TreeMap<>());
        boolean pb = sets == 5 && kg > bests.getOrDefault(w.id(), 0);
        if (pb) bests.put(w.id(), kg);
        lasts.put(w.id(), kg);
        JsonObject a = activity("weight", 4, e.id(), w.name() + "\n" + e.name(), kg, sets, time, w.kind(), pb, sets == 5);
        planned(r, me, kg, sets, null);
        return finish(r, me, log, a, sets * 20, pb ? 50 : 0, time);
    }

    /** 171: id, chosen_value (the count asked first), done_time (s), reports (the form answer). */
    static Reply audio(Req r, Account me, TrainingLog log) {
        TrainingCatalogue.Audio a = TrainingCatalogue.audio(r.num("id", -1));
        int count = r.num("chosen_value", 0);
        int time = r.num("done_time", -1);
        if (a == null || count < 0 || time < 0) throw Reply.error(Errors.INVALID_INPUT);
        JsonObject form = answerOf(TrainingArea.formQuestion(a.id() * 10 + 1), reports(r));
        boolean threeMoons = form != null && form.get("is_three_moons").getAsBoolean();
        int penalty = form == null || threeMoons ? 0 : form.get("penalty_percentage").getAsInt();
        // As QuestionsItem.getPoints: the rate times the count (or seconds), less the form penalty, up to the next ten; nothing without a form answer.
        float done = a.type() == 2 ? time : count;
        int points = form == null ? 0 : (int) Math.ceil(a.points() * done * (100 - penalty) / 100f / 10) * 10;
        int old = log.audioBests.getOrDefault(a.id(), 0);
        boolean pb = threeMoons && a.type() == 1 && count > old;
        if (pb) log.audioBests.put(a.id(), count);
        JsonObject saved = activity("audio", 5, a.id(), a.name(), a.type() == 1 ? count : 0, 0, time, a.type(), pb, threeMoons);
        saved.addProperty("label", a.label());
        saved.addProperty("label_singular", a.singular());
        planned(r, me, a.type() == 1 ? count : time, 0, null);
        return finish(r, me, log, saved, points, pb ? Math.round(points * 0.15f) : 0, time);
    }

    /** 173: id, chosen_value (the level done, or the assessment's clean reps or seconds held), done_time, reports; is_assessment for the assessment. */
    static Reply strength(Req r, Account me, TrainingLog log) {
        TrainingCatalogue.Strength s = TrainingCatalogue.strength(r.num("id", -1));
        int chosen = r.num("chosen_value", 0);
        int time = r.num("done_time", 0);
        if (s == null || chosen < 0 || time < 0) throw Reply.error(Errors.INVALID_INPUT);
        Integer last = log.strengthLasts.get(s.id());
        int best = log.strengthBests.getOrDefault(s.id(), 0);
        if (r.str("is_assessment").equals("true") || last == null) {
            int result = chosen > 0 ? chosen : time;
            if (result < 1) throw Reply.error(Errors.INVALID_INPUT);
            // The level is the clean reps (each of its sets then asks for about 40 % of them), or a tenth of the seconds held (its first hold is that long).
            int level = Math.max(1, Math.min(100, s.type() == 1 ? result : result / 10));
            log.strengthLasts.put(s.id(), level);
            int done = s.type() == 1 ? time : result;
            JsonObject a = activity("strength", 13, s.id(), s.name(), result, level, done, s.type() == 1 ? 1 : 3, false, false);
            a.addProperty("history_type", 61);
            planned(r, me, result, level, null);
            return finish(r, me, log, a, (int) (result * s.points()), 0, done);
        }
        int level = Math.max(1, Math.min(100, chosen > 0 ? chosen : last));
        JsonObject form = answerOf(TrainingArea.strengthQuestion(s, false), reports(r));
        boolean threeMoons = form != null && form.get("answer").getAsString().equals("7");
        boolean pb = threeMoons && level > best;
        if (pb) log.strengthBests.put(s.id(), level);
        log.strengthLasts.put(s.id(), level);
        int points = TrainingCatalogue.strengthPoints(s, level);
        JsonObject a = activity("strength", 6, s.id(), s.name(), level, 0, time, s.type(), pb, threeMoons);
        planned(r, me, level, 0, null);
        return finish(r, me, log, a, points, pb ? Math.round(points * 0.15f) : 0, time);
    }

    /** The answer to a save, read by SaveManager as SaveResponse. */
    static Reply answer(Account me, JsonObject saved) {
        JsonObject p = ProfileArea.profile(me, me);
        int earned = saved.get("points").getAsInt() + saved.get("bonus_points").getAsInt();
        return Reply.data(Json.obj("status", true, "msg", (saved.get("is_pb").getAsBoolean() ? "New personal best! " : "Saved. ") + earned + " points",
                "new_diet_values", false, "user", Json.obj("level", p.get("level"), "points", p.get("points"),
                        "training_time", p.get("training_time"), "notification_counter", p.get("notification_counter"))));
    }

    /** Adds the save's comment and photo, posts it to the feed and history, and adds its points and time to the user's totals. */
    private static Reply finish(Req r, Account me, TrainingLog log, JsonObject saved, int points, int bonus, int time) {
        saved.addProperty("comment", r.str("comment").trim());
        Req.Upload photo = r.files.get("photo");
        if (photo != null && photo.bytes().length > 0) {
            saved.addProperty("photo", MediaArea.store("activity" + me.id, photo));
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo.bytes()));
                saved.addProperty("photo_width", image == null ? 0 : image.getWidth());
                saved.addProperty("photo_height", image == null ? 0 : image.getHeight());
            } catch (java.io.IOException ignored) {
            }
        }
        saved.addProperty("post_id", FeedArea.addActivityPost(me, saved).id);
        saved.addProperty("points", points);
        saved.addProperty("bonus_points", bonus);
        saved.addProperty("pt_activity", r.num("pt_activity", 0));
        saved.addProperty("location_points", r.str("location_points"));
        log.saves.add(0, saved);
        if (r.lng("transaction_id", -1) >= 0) log.transactions.put(r.lng("transaction_id", -1), saved);
        me.points += points + bonus;
        me.workouts++;
        me.trainingTime += time;
        return answer(me, saved);
    }

    /** Tells the coach that the activity it planned, pt_activity, is done; value and secondary are what its report shows. */
    private static void planned(Req r, Account me, int value, int secondary, String exos) {
        if (r.num("pt_activity", 0) > 0) PtArea.activityDone(me, r.num("pt_activity", 0), value, secondary, exos);
    }

    /** The workout's exos string with each slot's exercise swapped for the one done: how the coach keeps a changed workout. */
    private static String doneExos(TrainingCatalogue.Wod w, JsonArray done) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        for (String part : w.exos().split("\\|")) {
            String[] f = part.split(";");
            if (f.length >= 4 && TrainingCatalogue.exo(Integer.parseInt(f[0])) != null && i < done.size()) {
                JsonObject x = done.get(i++).getAsJsonObject();
                if (x.has("exo")) f[0] = x.get("exo").getAsString();
            }
            out.append(out.length() == 0 ? "" : "|").append(String.join(";", f));
        }
        return out.toString();
    }

    /** The keys FeedArea.addActivityPost reads; category is its history page (wod, exo, audio, strength, run, cycling, weight). */
    private static JsonObject activity(String category, int feedType, int id, String title, int value, int value1, int time, int subtype,
                                       boolean pb, boolean threeMoons) {
        return Json.obj("category", category, "feed_type", feedType, "id", id, "title", title, "value", value, "value_1", value1,
                "time", time, "subtype", subtype, "is_pb", pb, "is_three_moons", threeMoons);
    }

    /** The name as Exercise.name shows it, e.g. "20 Push-ups", "45s Plank", "400M Running". */
    private static String title(TrainingCatalogue.Exo e, int value) {
        if (value == 0) return e.name();
        return switch (e.type()) {
            case 2, 5 -> value + "M " + e.name();
            case 3, 4, 7 -> value + "s " + e.name();
            case 6 -> e.name() + " " + value + "m";
            default -> value + " " + e.name();
        };
    }

    /** As Exercise.getExoPoints: distances score by category, reps and metres by the value, other types by the time done. */
    static double exoPoints(TrainingCatalogue.Exo e, int value, int done) {
        if (e.type() == 2 || e.type() == 6) {
            return e.category() == 1 ? (value > 0 ? value : done) * e.ppr() : TrainingCatalogue.points(e, value, true);
        }
        return Math.round((e.type() == 1 ? value : done) * e.ppr() * 1000.0) / 1000.0;
    }

    private static JsonArray array(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
        }
        throw Reply.error(Errors.INVALID_INPUT);
    }

    private static JsonArray reports(Req r) {
        return r.has("reports") ? array(r.str("reports")) : new JsonArray();
    }

    /** The reports' answer to a question: its answers entry by id, or {"answer": text} for a question without answers; null if unanswered. */
    private static JsonObject answerOf(JsonObject question, JsonArray reports) {
        for (JsonElement item : reports) {
            JsonObject report = item.getAsJsonObject();
            if (!report.has("id") || report.get("id").getAsInt() != question.get("id").getAsInt() || !report.has("answer")) continue;
            String given = report.get("answer").getAsString();
            JsonArray answers = question.getAsJsonArray("answers");
            if (answers.size() == 0) return Json.obj("answer", given);
            for (JsonElement a : answers) if (a.getAsJsonObject().get("id").getAsString().equals(given)) return a.getAsJsonObject();
        }
        return null;
    }
}
