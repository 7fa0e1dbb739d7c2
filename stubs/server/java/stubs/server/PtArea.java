// Part of the replacement server that stands in for the app's backend: the coach (training plans, setup, weekly workload, nutrition and the older "my week").
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;
import static stubs.server.ApiServer.put;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PtArea implements Area {
    /** The older week without a plan: workouts to do, cross-training distances, and what was done. */
    static final class Legacy {
        long id, start, end;
        boolean closed;
        final List<Integer> wods = new ArrayList<>();
        final Map<Integer, Integer> doneTime = new HashMap<>();
        final Map<Integer, Integer> best = new HashMap<>();
        final Map<Integer, Boolean> pb = new HashMap<>();
        double[] plan = new double[3], done = new double[3];
    }

    private static final class State {
        final Map<Long, PtRun> open = new HashMap<>();
        final List<PtRun> ended = new ArrayList<>();
        final Map<Long, PtSetup> lastSetup = new HashMap<>();
        final Map<Long, Legacy> legacy = new HashMap<>();
        /** Best reported value per user, activity type and activity: "user:type:ref". */
        final Map<String, int[]> best = new HashMap<>();

        State(Store store) {
            PtSeed.storeImages(store);
            Account b = store.byEmail("b@b.com");
            if (b != null) {
                Legacy l = new Legacy();
                l.id = store.newId();
                l.start = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
                l.end = l.start + PtRun.WEEK;
                l.wods.addAll(List.of(503, 504, 505));
                l.plan = new double[]{10, 20, 0};
                legacy.put(b.id, l);
            }
        }
    }

    private static final StoreBound<State> STATE = new StoreBound<>(State::new);

    @Override
    public void reset() {
        STATE.reset();
    }

    @Override
    public void routes() {
        get("v1/training-plans/scopes", r -> {
            r.user();
            JsonArray plans = new JsonArray();
            PtSeed.PLANS.values().forEach(p -> plans.add(PtSeed.planJson(p)));
            JsonArray chars = new JsonArray();
            PtSeed.CHARACTERISTICS.forEach((id, name) -> chars.add(Json.obj("id", id, "name", name)));
            return Reply.json(200, Json.obj("training_plans", plans, "characteristics", chars, "results", PtSeed.scopes()));
        });
        get("v2/pt/current", r -> Reply.data(current(r.user())));
        post("v2/pt/create", r -> {
            Account me = premium(r);
            PtSetup s = PtSetup.from(r);
            PtRun old = STATE.get().open.remove(me.id);
            if (old != null) STATE.get().ended.add(old);
            PtRun run = new PtRun(Store.get().newId(), me.id, PtSeed.PLANS.get(s.planId), s);
            STATE.get().open.put(me.id, run);
            return Reply.data(answered(me, s, run, true));
        });
        put("v2/pt/{id}/update", r -> {
            Account me = premium(r);
            PtRun run = run(r, me);
            PtSetup s = PtSetup.from(r);
            if (run.status == PtRun.ACTIVE || s.planId != run.plan.id()) throw Reply.error(Errors.INVALID_INPUT);
            run.setup = s;
            return Reply.data(answered(me, s, run, false));
        });
        get("v2/pt/{id}/workload", r -> {
            Account me = premium(r);
            PtRun run = run(r, me);
            int volume = r.num("volume", 4);
            if (volume < 1 || volume > 7 || run.status == PtRun.ACTIVE || run.weeksDone >= run.plan.weeks()) throw Reply.error(Errors.INVALID_INPUT);
            run.startWeek(volume, Store.get());
            return Reply.data(run.json(me));
        });
        post("v2/pt/{id}/workload/close", r -> {
            Account me = r.user();
            PtRun run = run(r, me);
            if (run.status == PtRun.CLOSED || !run.canClose()) throw Reply.error(Errors.GENERAL);
            if (run.status == PtRun.ACTIVE) run.weeksDone++;
            run.status = PtRun.CLOSED;
            return Reply.data(Json.obj("status", "closed", "current_week", run.weeksDone));
        });
        post("v2/pt/{id}/abort", r -> {
            Account me = r.user();
            STATE.get().ended.add(STATE.get().open.remove(run(r, me).userId));
            return Reply.data(Json.obj("status", true));
        });
        post("v2/pt/{id}/finish", r -> {
            Account me = r.user();
            PtRun run = run(r, me);
            boolean lastOpen = run.status == PtRun.ACTIVE && run.weeksDone + 1 == run.plan.weeks() && run.canClose();
            if (!lastOpen && !(run.status == PtRun.CLOSED && run.weeksDone == run.plan.weeks())) throw Reply.error(Errors.GENERAL);
            run.weeksDone = run.plan.weeks();
            run.status = PtRun.CLOSED;
            STATE.get().ended.add(STATE.get().open.remove(me.id));
            return Reply.data(Json.obj("status", true, "comment", r.str("comment"), "weeks", run.weeksDone));
        });
        get("pt/getCurrentActive", r -> Reply.data(legacyJson(r.user())));
        get("pt/{id}/getOrCreateWorkload", r -> {
            Account me = r.user();
            Legacy l = STATE.get().legacy.get(me.id);
            if (l == null || l.id != r.var("id", -1)) throw Reply.error(Errors.GENERAL);
            if (l.closed || System.currentTimeMillis() >= l.end) {
                l.closed = false;
                l.start = System.currentTimeMillis();
                l.end = l.start + PtRun.WEEK;
                l.doneTime.clear();
                l.pb.clear();
                l.done = new double[3];
            }
            return Reply.data(legacyJson(me));
        });
        post("pt/setDone", r -> {
            Account me = r.user();
            Legacy l = STATE.get().legacy.get(me.id);
            if (l == null || l.closed || l.id != r.lng("id", -1)) throw Reply.error(Errors.GENERAL);
            l.closed = true;
            return Reply.data(Json.obj("status", "closed", "done", l.doneTime.size(), "of", l.wods.size()));
        });
    }

    /** Marks u's planned activity ptActivity (the pt_activity a record is sent with) done; false when u has no such open activity. */
    public static boolean activityDone(Account u, long ptActivity, int value, int secondaryValue, String exos) {
        PtRun run = STATE.get().open.get(u.id);
        PtRun.Item it = run == null || run.status != PtRun.ACTIVE ? null : run.item(ptActivity);
        if (it == null) return false;
        String planned = it.type <= PtSeed.WORKOUT ? run.wodExos(PtSeed.WODS.get(it.ref)) : null;
        boolean custom = exos != null && !exos.isEmpty() && planned != null && !exos.equals(planned);
        boolean more = it.type == PtSeed.FREE;
        int score = more ? secondaryValue : value;
        int[] best = STATE.get().best.get(u.id + ":" + it.type + ":" + it.ref);
        boolean pb = score > 0 && (best == null || (more ? score > best[0] : score < best[0]));
        if (pb) STATE.get().best.put(u.id + ":" + it.type + ":" + it.ref, new int[]{score});
        it.report = Json.obj("value", value, "secondary_value", secondaryValue, "label", "", "is_pb", pb,
                "is_three_moons", !custom, "done_in_current_pt", true, "exos", custom ? exos : null, "custom_wod", custom);
        it.doneAt = System.currentTimeMillis();
        return true;
    }

    /** The older week: a record of workoutId by u marks it done there, with its time. */
    public static void workoutDone(Account u, long workoutId, int doneTime) {
        Legacy l = STATE.get().legacy.get(u.id);
        if (l == null || l.closed || !l.wods.contains((int) workoutId)) return;
        int id = (int) workoutId;
        Integer best = l.best.get(id);
        l.pb.put(id, best == null || doneTime < best);
        if (best == null || doneTime < best) l.best.put(id, doneTime);
        l.doneTime.put(id, doneTime);
    }

    /** Cross-training distance done by u this week; category is the exercise's: 2 running, 3 cycling, 4 swimming. */
    public static void distanceDone(Account u, int category, double km) {
        if (category < 2 || category > 4) return;
        Legacy l = STATE.get().legacy.get(u.id);
        if (l != null && !l.closed) l.done[category - 2] += km;
        PtRun run = STATE.get().open.get(u.id);
        if (run != null && run.status == PtRun.ACTIVE) run.distanceDone[category - 2] += km;
    }

    private static Account premium(Req r) {
        Account me = r.user();
        if (!PremiumArea.active(me)) throw Reply.error(Errors.GENERAL);
        return me;
    }

    private static PtRun run(Req r, Account me) {
        PtRun run = STATE.get().open.get(me.id);
        if (run == null || run.id != r.var("id", -1)) throw Reply.error(Errors.GENERAL);
        return run;
    }

    private static JsonObject answered(Account me, PtSetup s, PtRun run, boolean created) {
        STATE.get().lastSetup.put(me.id, s);
        me.rank = s.rank();
        return s.pending(run.id, created);
    }

    /** Code 75: the open plan, else the older week, else no coach with the last answers kept. */
    private static JsonObject current(Account me) {
        PtRun run = STATE.get().open.get(me.id);
        if (run != null) return run.json(me);
        Legacy l = STATE.get().legacy.get(me.id);
        PtSetup last = STATE.get().lastSetup.get(me.id);
        JsonObject o = Json.obj("id", l != null && !l.closed ? l.id : 0, "has_pt", l != null && !l.closed,
                "status", l != null && !l.closed ? PtRun.ACTIVE : null, "workload", new JsonArray(),
                "last_pt", last == null ? null : last.lastPt(), "description", l != null && !l.closed ? "My week" : "",
                "nutrition", last == null ? null : last.nutrition(0, me.id), "exos_to_replace", last == null ? "" : PtRun.toReplace(last));
        if (l != null && !l.closed) {
            o.addProperty("start_date", l.start);
            o.addProperty("end_date", l.end);
        }
        for (String k : new String[]{"audios", "workouts", "exos", "weight_workouts", "weight_exos", "strength"}) o.add(k, new JsonArray());
        return o;
    }

    /** Code 72: the OldPersonalTrainer object of the older week. */
    private static JsonObject legacyJson(Account me) {
        Legacy l = STATE.get().legacy.get(me.id);
        PtSetup last = STATE.get().lastSetup.get(me.id);
        boolean has = l != null && !l.closed;
        JsonArray workload = new JsonArray();
        if (has) {
            int order = 0;
            for (int id : l.wods) {
                PtSeed.Wod w = PtSeed.WODS.get(id);
                workload.add(Json.obj("id", id, "name", w.name(), "custom_wod", 0, "pt_order", ++order, "rounds", w.rounds(),
                        "pb_done_time", l.best.getOrDefault(id, 0), "is_done_in_current_pt", l.doneTime.containsKey(id),
                        "is_personal_best", l.pb.getOrDefault(id, false)));
            }
        }
        return Json.obj("workload", workload, "id", has ? l.id : 0, "has_pt", has, "subscription", me.subscriptionActive,
                "last_pt", last == null ? null : last.lastPt(),
                "crosstraining", has ? legacyCross(l) : PtRun.crosstraining(last, new double[3], 0, 0),
                "start_date", has ? l.start : 0, "end_date", has ? l.end : 0);
    }

    private static JsonObject legacyCross(Legacy l) {
        return Json.obj("weekly_plan_running", l.plan[0], "weekly_plan_done_running", l.done[0],
                "weekly_plan_cycling", l.plan[1], "weekly_plan_done_cycling", l.done[1],
                "weekly_plan_swimming", l.plan[2], "weekly_plan_done_swimming", l.done[2], "start_date", l.start, "end_date", l.end);
    }
}
