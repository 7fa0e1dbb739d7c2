// Part of the replacement server that stands in for the app's backend: challenges, their days, subscriptions and day reports.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Challenges and reports are static lists filled by seed and by requests, and they are run under
 * ApiServer's lock. REPORTS is keyed "userId:dayId", so one user has at most one report per day.
 */
public final class ChallengeArea implements Area {
    /** A challenge; its days carry the app's day_format (1 initial duties, 2 audio, 3 tabata, 4 all-in-a-row, 5 ticket, 6 workout). */
    static final class Challenge {
        /**
         * The id comes from Store.get().newId(), so the store must exist before a challenge is
         * built.
         */
        final long id = Store.get().newId();
        final String name, description;
        final long start, end;
        final boolean free;
        final String photo;
        final List<Day> days = new ArrayList<>();
        /**
         * Keyed by user id, in the order users joined. Each value is a FeedArea.Like so the
         * challenge's feed card can show its subscribers as likes.
         */
        final Map<Long, FeedArea.Like> subscribers = new LinkedHashMap<>();

        Challenge(String name, String description, long start, long end, boolean free, int rgb) {
            this.name = name;
            this.description = description;
            this.start = start;
            this.end = end;
            this.free = free;
            this.photo = Placeholder.png("challenge_" + id + ".png", rgb, 640, 360);
        }
    }

    /** One day; duties holds the app's duties object, whose if_duties done_value is filled per user. */
    static final class Day {
        final long id = Store.get().newId();
        int number, format;
        String name;
        /**
         * date and end are in milliseconds. ticketExoDay is the id of the initial-duties day whose
         * reported value this ticket day shows; 0 means none.
         */
        long date, end, ticketExoDay;
        /**
         * Holds one key named after the day's format (if_duties, audio, tabata, allinrow, ticket
         * or wodx).
         */
        JsonObject duties = new JsonObject();
        JsonArray questions = new JsonArray();
    }

    /** One user's report of one day. */
    static final class Report {
        /**
         * Maps a duty id to the value reported for it. Only values of 0 or more are stored.
         */
        final Map<Long, Integer> duties = new HashMap<>();
        JsonArray answers = new JsonArray();
        /**
         * -1 means the value was not reported.
         */
        int doneTime = -1, chosenValue = -1;
        boolean done;
    }

    private static final long DAY = 86_400_000L;
    private static final List<Challenge> CHALLENGES = new ArrayList<>();
    private static final Map<String, Report> REPORTS = new HashMap<>();

    @Override
    public void routes() {
        get("challenge", r -> {
            Account me = r.user();
            JsonArray list = new JsonArray();
            for (Challenge c : CHALLENGES) list.add(json(c, me, true));
            return Reply.data(Json.obj("challenges", list));
        });
        get("challenge/status", r -> {
            Account me = r.user();
            JsonArray list = new JsonArray();
            for (Challenge c : CHALLENGES) list.add(status(c, me));
            return Reply.data(list);
        });
        get("challenge/{id}", r -> {
            Account me = r.user();
            // A missing or unknown id ends in find's GENERAL error.
            return Reply.data(Json.obj("challenges", Json.arr(List.of(json(find(r.var("id", 0)), me, true)))));
        });
        post("challenge/subscribe", r -> toggle(r.user(), r.lng("challenge", 0)));
        post("challenge/report", r -> {
            Account me = r.user();
            Challenge c = find(r.lng("challenge", 0));
            Day day = null;
            // The day must belong to the given challenge. A day id from another challenge is
            // treated as missing.
            for (Day d : c.days) if (d.id == r.lng("challenge_day", 0)) day = d;
            if (day == null || closed(c)) throw Reply.error(Errors.INVALID_INPUT);
            // Reporting a day subscribes the user on the way, if canSubscribe allows it.
            if (!c.subscribers.containsKey(me.id)) {
                if (!canSubscribe(c, me)) throw Reply.error(Errors.GENERAL);
                c.subscribers.put(me.id, new FeedArea.Like(Store.get().newId(), me.id, FeedArea.now()));
            }
            Report rep = REPORTS.computeIfAbsent(me.id + ":" + day.id, k -> new Report());
            try {
                if (r.has("duties")) {
                    // duties is a JSON array, sent as a string, of {id, value} objects. Negative
                    // values are skipped so they never mark a duty done, and a later report for
                    // the same id overwrites the earlier one.
                    for (JsonElement e : JsonParser.parseString(r.str("duties")).getAsJsonArray()) {
                        JsonObject d = e.getAsJsonObject();
                        if (d.get("value").getAsInt() >= 0) rep.duties.put(d.get("id").getAsLong(), d.get("value").getAsInt());
                    }
                }
                // A new reports array replaces the earlier answers as a whole.
                if (r.has("reports")) rep.answers = JsonParser.parseString(r.str("reports")).getAsJsonArray();
            } catch (RuntimeException e) {
                // Malformed JSON, a non-array, or an entry without id or value all end here as
                // INVALID_INPUT.
                throw Reply.error(Errors.INVALID_INPUT);
            }
            if (r.has("done_time")) rep.doneTime = r.num("done_time", -1);
            if (r.has("chosen_value")) rep.chosenValue = r.num("chosen_value", -1);
            boolean done = true;
            // A day is done once every if_duties id has a value. For example, day 1 has two
            // duties, so reporting one leaves it open. Days of other formats have no if_duties, so
            // their first report completes them.
            for (JsonElement e : arr(day.duties, "if_duties")) done &= rep.duties.containsKey(e.getAsJsonObject().get("id").getAsLong());
            // The rep.done check makes completion, with its points and feed post, happen only once
            // per user and day.
            if (done && !rep.done) completed(me, c, day, rep);
            // The level is 1 plus whole thousands of points, for example 2350 points gives level
            // 3.
            return Reply.data(Json.obj("status", true, "msg", "", "new_diet_values", false, "user", Json.obj("level", 1 + me.points / 1000,
                    "points", me.points, "training_time", me.trainingTime, "notification_counter", Store.get().unread(me.id))));
        });
    }

    /** Puts back the seed challenges, their feed cards and badges; FeedArea's reset calls it once the feed and its coach exist. */
    static void seed() {
        // Badges are cleared too, because seeding gives the closed challenge's badge again.
        CHALLENGES.clear();
        REPORTS.clear();
        BadgeArea.clear();
        // Challenge dates start at local midnight today.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long today = cal.getTimeInMillis();
        // The end is the last millisecond of the fourteenth day: today + 14 days - 1 ms.
        Challenge open = add(new Challenge("Spring Kick-off", "Six days, one of each kind of duty.", today, today + 14 * DAY - 1, true, 0x1565C0));
        Day d1 = day(open, 1, "Initial test", 1, "if_duties", Json.arr(List.of(duty(PtSeed.PUSHUPS, 1), duty(5, 2))));
        day(open, 2, "Audio core", 2, "audio", Json.obj("id", 200, "name", "Push-up Ladder", "audio", Placeholder.tone("challenge_audio_" + open.id + ".wav", 20),
                "audio_type_name", "reps", "audio_type_name_singular", "rep", "audio_action", "NORMAL", "type_audio", 1,
                "audio_file", Json.obj("size", 160_044, "bitrate", 64, "time", 20), "exos", Json.arr(List.of(Json.obj("id", 1, "exo", PtSeed.PUSHUPS), Json.obj("id", 2, "exo", PtSeed.SQUATS)))));
        day(open, 3, "Tabata", 3, "tabata", Json.obj("id", 1, "name", "Tabata", "round_time", 3, "rest_time", 2, "rounds", 2, "type_counter", 1));
        day(open, 4, "All in a row", 4, "allinrow", Json.arr(List.of(Json.obj("id", 1, "wod", 101, "points", 100), Json.obj("id", 2, "wod", 102, "points", 80))));
        Day ticket = day(open, 5, "Tickets", 5, "ticket", Json.arr(List.of(Json.obj("id", 1, "exo", PtSeed.PUSHUPS, "challenge_exo_value", 10, "is_ticket_exo", true),
                Json.obj("id", 2, "exo", PtSeed.SQUATS, "challenge_exo_value", 30, "is_ticket_exo", false))));
        // The ticket day reads the push-up value reported on day 1, the initial-duties day.
        ticket.ticketExoDay = d1.id;
        day(open, 6, "Workout", 6, "wodx", Json.arr(List.of(wodx(PtSeed.PUSHUPS, 1, 10), wodx(PtSeed.SQUATS, 1, 30), wodx(PtSeed.PUSHUPS, 2, 10), wodx(PtSeed.SQUATS, 2, 30))));
        // Not free, so only users with an active subscription can join.
        Challenge premium = add(new Challenge("Strength Block", "Two days for subscribers.", today, today + 14 * DAY - 1, false, 0x6A1B9A));
        day(premium, 1, "Tabata", 3, "tabata", Json.obj("id", 2, "name", "Tabata", "round_time", 30, "rest_time", 15, "rounds", 6, "type_counter", 2));
        day(premium, 2, "Workout", 6, "wodx", Json.arr(List.of(wodx(5, 1, 60), wodx(PtSeed.PUSHUPS, 1, 15))));
        // Ended two days before today, so closed() is true and it rejects subscriptions and
        // reports.
        Challenge past = add(new Challenge("Winter Challenge", "Closed.", today - 30 * DAY, today - 2 * DAY - 1, true, 0x455A64));
        day(past, 1, "Workout", 6, "wodx", Json.arr(List.of(wodx(PtSeed.PUSHUPS, 1, 20))));
        // Needs at least one user in the store. The first in its iteration order gets a finished
        // history in the closed challenge.
        Account first = Store.get().users.values().iterator().next();
        past.subscribers.put(first.id, new FeedArea.Like(Store.get().newId(), first.id, past.start + DAY));
        Report done = new Report();
        done.done = true;
        done.doneTime = 600;
        // Its only day is marked done with a time of 600 seconds.
        REPORTS.put(first.id + ":" + past.days.get(0).id, done);
        BadgeArea.award(first, "challenge:" + past.id, 0x455A64);
    }

    /** Subscribes me or, if subscribed, unsubscribes (code 81, and the feed's like on a challenge card). */
    static Reply toggle(Account me, long id) {
        Challenge c = find(id);
        // remove gives null when the user was not subscribed, so subscribed is the new state. For
        // example, a first call subscribes and answers true, and a second call unsubscribes and
        // answers false.
        boolean subscribed = c.subscribers.remove(me.id) == null;
        if (subscribed) {
            // The user has already been removed here, so canSubscribe needs a free challenge or an
            // active subscription. A rejected join leaves the user unsubscribed, as before.
            if (!canSubscribe(c, me) || pastDue(c, me)) throw Reply.error(Errors.GENERAL);
            c.subscribers.put(me.id, new FeedArea.Like(Store.get().newId(), me.id, FeedArea.now()));
        }
        return Reply.data(Json.obj("status", true, "is_subscribed", subscribed));
    }

    /** The subscribers of a challenge in the order they joined (the likes of its feed card). */
    static Map<Long, FeedArea.Like> subscribers(long id) {
        return find(id).subscribers;
    }

    /** The app's Challenge object for viewer; withDays adds the days with the viewer's reports. */
    static JsonObject json(long id, Account viewer, boolean withDays) {
        return json(find(id), viewer, withDays);
    }

    private static JsonObject json(Challenge c, Account me, boolean withDays) {
        // FeedArea.coach must already be set, which is why seeding runs from FeedArea's reset.
        Account coach = FeedArea.coach;
        JsonObject o = Json.obj("id", c.id, "name", c.name, "description", c.description, "comment", c.description, "start", c.start, "end", c.end,
                "can_subscribe", canSubscribe(c, me), "has_initial_duties_past_due", pastDue(c, me), "type_challenge", 1,
                "is_subscribed", c.subscribers.containsKey(me.id), "creator", Json.obj("id", coach.id, "name", coach.name, "photo", coach.photo),
                "photos", Json.arr(List.of(Json.obj("name", c.photo, "width", 640, "height", 360))),
                "images", Json.obj("1", c.photo, "2", c.photo, "3", c.photo, "4", c.photo, "5", c.photo));
        if (!withDays) return o;
        JsonArray days = new JsonArray();
        for (Day d : c.days) {
            Report rep = REPORTS.get(me.id + ":" + d.id);
            // The day's duties are copied so that this viewer's done_value never writes into the
            // shared day.
            JsonObject duties = d.duties.deepCopy();
            for (JsonElement e : arr(duties, "if_duties")) {
                JsonObject duty = e.getAsJsonObject();
                // A duty without a report, or not reported by this viewer, shows -1.
                duty.addProperty("done_value", rep == null ? -1 : rep.duties.getOrDefault(duty.get("id").getAsLong(), -1));
            }
            JsonObject day = Json.obj("id", d.id, "day", d.number, "name", d.name, "description", "<p>" + d.name + " of " + c.name + ".</p>",
                    "info", "", "date_label", "Day " + d.number, "status", rep != null && rep.done, "start", d.date, "end", d.end, "date", d.date,
                    "ticket_wod_type", 1, "num_min_wods", 1, "day_format", String.valueOf(d.format), "photos", new JsonArray(),
                    "questions", d.questions, "is_wr", false, "duties", duties);
            // Only days linked to an initial-duties day carry user_value, and it may be JSON null.
            if (d.ticketExoDay > 0) day.add("user_value", userValue(c, me, d));
            days.add(day);
        }
        o.add("days", days);
        return o;
    }

    private static JsonObject status(Challenge c, Account me) {
        SimpleDateFormat f = new SimpleDateFormat("MMM d", Locale.US);
        long now = System.currentTimeMillis();
        Account coach = FeedArea.coach;
        // Active means started and not yet closed.
        return Json.obj("id", c.id, "name", c.name, "date_label", f.format(new Date(c.start)) + " - " + f.format(new Date(c.end)),
                "date_start_m", c.start, "date_end_m", c.end, "challenge_type", 1, "is_active", c.start <= now && !closed(c),
                "is_close", closed(c), "creator", Json.obj("id", coach.id, "name", coach.name, "photo", coach.photo),
                "can_subscribe", canSubscribe(c, me), "has_initial_duties_past_due", pastDue(c, me),
                "is_subscribed", c.subscribers.containsKey(me.id), "photo", c.photo, "is_free", c.free);
    }

    /** The ticket day's user value: what the user reported for the ticket exercise on the initial-duties day, or null. */
    private static JsonElement userValue(Challenge c, Account me, Day ticketDay) {
        long exo = 0;
        // The exercise comes from the ticket entry flagged is_ticket_exo; if several are flagged,
        // the last one wins. exo stays 0 when none is flagged, and then no duty matches.
        for (JsonElement e : arr(ticketDay.duties, "ticket")) if (e.getAsJsonObject().get("is_ticket_exo").getAsBoolean()) exo = e.getAsJsonObject().get("exo").getAsLong();
        for (Day d : c.days) {
            if (d.id != ticketDay.ticketExoDay) continue;
            Report rep = REPORTS.get(me.id + ":" + d.id);
            for (JsonElement e : arr(d.duties, "if_duties")) {
                JsonObject duty = e.getAsJsonObject();
                Integer v = rep == null ? null : rep.duties.get(duty.get("id").getAsLong());
                // The duty must be for the ticket exercise and have a positive reported value. In
                // the seed, day 1's push-up duty has time_format 1, so the label is "reps";
                // time_format 2 would give "seconds".
                if (duty.get("exo").getAsLong() == exo && v != null && v > 0) {
                    return Json.obj("label", duty.get("time_format").getAsInt() == 2 ? "seconds" : "reps", "value", v, "ticketExoValue", v);
                }
            }
        }
        return null;
    }

    private static void completed(Account me, Challenge c, Day day, Report rep) {
        rep.done = true;
        // Each completed day adds 10 points and the reported time in seconds. A time of -1 counts
        // as 0.
        me.points += 10;
        me.trainingTime += Math.max(rep.doneTime, 0);
        FeedArea.addPost(me, 18, c.name + " - Day " + day.number + " " + day.name, "", Json.obj("is_pb", false, "original_id", day.id,
                "id", c.id, "time", Math.max(rep.doneTime, 0), "value", Math.max(rep.chosenValue, 0), "value_1", 0, "label", "reps", "label_singular", "rep", "subtype", 0), 0);
        // The badge and notification come only once every day of the challenge is done by this
        // user. Any open day returns early.
        for (Day d : c.days) {
            Report x = REPORTS.get(me.id + ":" + d.id);
            if (x == null || !x.done) return;
        }
        // award gives the badge once per challenge key, so this cannot add a second badge.
        BadgeArea.award(me, "challenge:" + c.id, 0x1565C0);
        Store.get().notify(me, FeedArea.coach, 35, Json.obj("challenge_id", c.id, "activity_name", c.name));
    }

    private static boolean closed(Challenge c) {
        // A challenge closes only after its last millisecond has passed.
        return c.end < System.currentTimeMillis();
    }

    private static boolean canSubscribe(Challenge c, Account me) {
        // Existing subscribers keep access. Anyone else needs a free challenge or an active
        // subscription, and nobody gets in once it is closed.
        return !closed(c) && (c.subscribers.containsKey(me.id) || c.free || me.subscriptionActive);
    }

    /** True when an initial-duties day has passed without the user reporting it. */
    private static boolean pastDue(Challenge c, Account me) {
        for (Day d : c.days) {
            Report rep = REPORTS.get(me.id + ":" + d.id);
            // Only initial-duties days (format 1) can be past due.
            if (d.format == 1 && d.end < System.currentTimeMillis() && (rep == null || !rep.done)) return true;
        }
        return false;
    }

    private static Challenge find(long id) {
        for (Challenge c : CHALLENGES) if (c.id == id) return c;
        // An unknown id is answered with the GENERAL error reply.
        throw Reply.error(Errors.GENERAL);
    }

    private static Challenge add(Challenge c) {
        CHALLENGES.add(c);
        // Each challenge gets a coach feed post of type 8, tied to it by challengeId. This is the
        // card whose likes are the subscribers.
        FeedArea.Post card = FeedArea.addPost(FeedArea.coach, 8, c.name, c.description, null, 0);
        card.challengeId = c.id;
        return c;
    }

    private static Day day(Challenge c, int number, String name, int format, String dutyKey, JsonElement duty) {
        Day d = new Day();
        d.number = number;
        d.name = name;
        d.format = format;
        // Day N falls N-1 days after the start, for example day 3 at start + 2 days. Every day
        // ends with the challenge.
        d.date = c.start + (number - 1) * DAY;
        d.end = c.end;
        d.duties.add(dutyKey, duty);
        // Audio and workout days get a three-answer difficulty question whose id is the day's id.
        if (format == 2 || format == 6) {
            d.questions.add(Json.obj("id", d.id, "question", "How hard was it?", "description", "", "question_type", 4, "question_type_label", "",
                    "answers", Json.arr(List.of(answer(1, "Easy"), answer(2, "Just right"), answer(3, "Hard")))));
        }
        c.days.add(d);
        return d;
    }

    private static JsonObject duty(long exo, int timeFormat) {
        // Each duty gets its own id from the store. done_value -1 is the template that json fills
        // per viewer.
        return Json.obj("id", Store.get().newId(), "exo", exo, "time_format", timeFormat, "exo_category", 1, "value", 60, "done_value", -1);
    }

    private static JsonObject wodx(long exo, int round, int value) {
        return Json.obj("id", Store.get().newId(), "exo", exo, "round", round, "value", value);
    }

    private static JsonObject answer(int id, String text) {
        return Json.obj("id", id, "answer", text, "has_pb", false, "is_three_moons", false, "penalty_percentage", 0, "description", "");
    }

    private static JsonArray arr(JsonObject o, String key) {
        // A missing or non-array key gives an empty array, so callers can loop without checks.
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
