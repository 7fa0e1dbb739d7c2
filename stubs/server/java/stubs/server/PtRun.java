// Part of the replacement server that stands in for the app's backend: one user's run through a training plan, week by week.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PtRun {
    static final int ACTIVE = 1, CLOSED = 2, PAUSED = 3;
    static final long WEEK = 7L * 24 * 3600 * 1000;
    private static final double[] VOLUME = {0, 0, 0.75, 0.9, 1.0, 1.1, 1.2, 1.35};

    /** One planned activity of the week; report is set once the user reports it done. */
    static final class Item {
        long id;
        int day, type, subType, ref;
        Double amount;
        String note, instruction;
        JsonObject report;
        long doneAt;
    }

    final long id;
    final long userId;
    final PtSeed.Plan plan;
    PtSetup setup;
    int status = CLOSED;
    int weeksDone;
    int volume = 4;
    long start, end;
    double[] distanceDone = new double[3];
    final List<Item> items = new ArrayList<>();

    PtRun(long id, long userId, PtSeed.Plan plan, PtSetup setup) {
        this.id = id;
        this.userId = userId;
        this.plan = plan;
        this.setup = setup;
    }

    /** Starts the next week: volume 1 pauses it, 2 to 7 builds its workload from the plan, the rank and the answers. */
    void startWeek(int volume, Store store) {
        this.volume = volume;
        start = System.currentTimeMillis();
        end = start + WEEK;
        distanceDone = new double[3];
        items.clear();
        if (volume == 1) {
            status = PAUSED;
            return;
        }
        status = ACTIVE;
        int week = weeksDone + 1;
        int days = plan.minDays() + (int) Math.round((plan.maxDays() - plan.minDays()) * (volume - 2) / 5.0);
        double factor = factor();
        for (int d = 0; d < days; d++) {
            for (PtSeed.Slot slot : plan.days().get(d % plan.days().size())) {
                Item it = new Item();
                it.id = store.newId();
                it.day = d + 1;
                it.type = slot.type();
                it.subType = slot.subType();
                it.note = slot.note().isEmpty() ? null : slot.note();
                if (slot.type() <= PtSeed.WORKOUT) {
                    it.ref = slot.refs().get(slot.type() == PtSeed.RANDOM ? (week + d) % slot.refs().size() : 0);
                    if (wodExos(PtSeed.WODS.get(it.ref)).isEmpty()) continue;
                    int rounds = PtSeed.WODS.get(it.ref).rounds();
                    it.instruction = rounds > 1 ? rounds + " rounds" : null;
                } else {
                    Integer exo = setup.replace(slot.refs().get(0));
                    if (exo == null) continue;
                    it.ref = exo;
                    double a = slot.base() * factor;
                    // Reps in the steps of 5 the app's exercise config offers (5 to 100): it keeps the plan only when its pick equals it.
                    it.amount = slot.type() == PtSeed.TRACK ? Math.max(100, Math.round(a / 100) * 100.0)
                            : slot.type() == PtSeed.FREE ? Math.round(a * 10) / 10.0 : Math.min(100, Math.max(5, Math.round(a / 5) * 5.0));
                    it.instruction = slot.type() == PtSeed.EXERCISE ? "Split into as many sets as you need" : null;
                }
                items.add(it);
            }
        }
    }

    /** How hard this week is: the rank, the chosen volume and 8 % more each week. */
    double factor() {
        return (0.7 + 0.15 * setup.rank()) * VOLUME[Math.max(2, volume)] * (1 + 0.08 * weeksDone);
    }

    /** A workout's exercises for this user: entries the answers exclude are dropped and the reps follow the week's factor. */
    String wodExos(PtSeed.Wod wod) {
        StringBuilder out = new StringBuilder();
        for (String part : wod.exos().split("\\|")) {
            String[] f = part.split(";");
            if (setup.replace(Integer.parseInt(f[0])) == null) continue;
            f[3] = String.valueOf(Math.max(1, Math.round(Integer.parseInt(f[3]) * factor())));
            out.append(out.length() == 0 ? "" : "|").append(String.join(";", f));
        }
        return out.toString();
    }

    boolean allDone() {
        return items.stream().allMatch(i -> i.report != null);
    }

    /** The next week may start once every activity is done, or when the week is over. */
    long nextStart() {
        long last = items.stream().mapToLong(i -> i.doneAt).max().orElse(start);
        return allDone() ? Math.max(start, last) : end;
    }

    boolean canClose() {
        return status == PAUSED || System.currentTimeMillis() >= nextStart();
    }

    Item item(long itemId) {
        for (Item i : items) if (i.id == itemId) return i;
        return null;
    }

    /** The PersonalTrainer object of codes 75 and 77. */
    JsonObject json(Account u) {
        JsonArray days = new JsonArray();
        Map<Integer, JsonArray> byDay = new LinkedHashMap<>();
        Map<Integer, JsonObject> wods = new LinkedHashMap<>(), exos = new LinkedHashMap<>();
        for (Item i : items) {
            byDay.computeIfAbsent(i.day, d -> new JsonArray()).add(Json.obj("id", i.id, "activity_id", i.ref, "sub_activity_id", null,
                    "type", i.type, "sub_type", i.subType == 0 ? null : i.subType, "report", i.report, "reps_km", i.amount,
                    "coach_note", i.note, "coach_instruction", i.instruction));
            if (i.type <= PtSeed.WORKOUT) wods.computeIfAbsent(i.ref, r -> PtSeed.wodJson(PtSeed.WODS.get(r), wodExos(PtSeed.WODS.get(r))));
            else exos.computeIfAbsent(i.ref, r -> PtSeed.exoJson(PtSeed.EXOS.get(r)));
        }
        byDay.forEach((d, acts) -> days.add(Json.obj("day", d, "activities", acts)));
        int week = status == CLOSED ? Math.max(weeksDone, 1) : weeksDone + 1;
        String next = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(nextStart()));
        return Json.obj("id", id, "has_pt", true, "status", status, "workload", days, "last_pt", setup.lastPt(),
                "total_weeks", plan.weeks(), "current_week", week,
                "next_week", Json.obj("starts_at", nextStart(), "text_date_not_reached",
                        "Your next week starts on " + next + ". Finish every activity to start it sooner."),
                "description", "Week " + week + " of " + plan.weeks() + ": " + byDay.size() + " training days",
                "start_date", start, "end_date", end, "crosstraining", crosstraining(setup, distanceDone, start, end),
                "training_plan", PtSeed.planJson(plan), "nutrition", setup.nutrition(id, u.id),
                "audios", new JsonArray(), "workouts", Json.arr(wods.values()), "exos", Json.arr(exos.values()),
                "weight_workouts", new JsonArray(), "weight_exos", new JsonArray(), "strength", new JsonArray(),
                "exos_to_replace", toReplace(setup));
    }

    static JsonObject crosstraining(PtSetup s, double[] done, long start, long end) {
        return Json.obj("weekly_plan_running", s == null ? 0 : s.running, "weekly_plan_done_running", done[0],
                "weekly_plan_cycling", s == null ? 0 : s.cycling, "weekly_plan_done_cycling", done[1],
                "weekly_plan_swimming", s == null ? 0 : s.swimming, "weekly_plan_done_swimming", done[2],
                "start_date", start, "end_date", end);
    }

    /** "exercise;replacement|..." for every exercise the answers or the missing equipment replace. */
    static String toReplace(PtSetup s) {
        StringBuilder out = new StringBuilder();
        for (int id : PtSeed.EXOS.keySet()) {
            Integer r = s.replace(id);
            if (r != null && r != id) out.append(out.length() == 0 ? "" : "|").append(id).append(';').append(r);
        }
        return out.toString();
    }
}
