// Part of the replacement server that stands in for the app's backend: one user's answers to the coach's setup, with the rank and nutrition they give.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PtSetup {
    private static final Map<String, Double> WORK = Map.of("slad", 1.2, "sd", 1.375, "ma", 1.55, "va", 1.725);
    private static final Map<String, Double> GOAL = Map.of("wlp", 0.8, "wl", 0.85, "wle", 0.9, "wm", 1.0, "mg", 1.1, "mgp", 1.15);
    private static final Map<String, String> GOAL_LABEL = Map.of("wlp", "Lose weight fast", "wl", "Lose weight",
            "wle", "Lose weight gently", "wm", "Keep my weight", "mg", "Gain muscle", "mgp", "Gain muscle fast");
    /** Share of calories from protein, carbs and fat for each diet. */
    private static final Map<String, double[]> DIET = Map.of("bd", new double[]{.25, .5, .25}, "pp", new double[]{.35, .4, .25},
            "hflc", new double[]{.25, .2, .55}, "hclf", new double[]{.2, .6, .2});

    int planId;
    double weight, height, running, cycling, swimming;
    String gender, work, goal, diet;
    LocalDate birthdate;
    int burpees, situps, squats, pushups, pullups;
    /** Exercise id to its replacement; 0 excludes the exercise. */
    final Map<Integer, Integer> limitations = new LinkedHashMap<>();
    final List<Integer> equipments = new ArrayList<>();

    /** Reads and checks the answers sent with codes 78 and 790; anything missing or out of range answers 1003. */
    static PtSetup from(Req r) {
        PtSetup s = new PtSetup();
        try {
            s.planId = (int) num(r, "training_plan");
            s.weight = num(r, "weight");
            s.height = num(r, "height");
            s.running = Math.max(0, num(r, "weekly_plan_running"));
            s.cycling = Math.max(0, num(r, "weekly_plan_cycling"));
            s.swimming = Math.max(0, num(r, "weekly_plan_swimming"));
            s.gender = r.str("gender");
            s.work = r.str("work");
            s.goal = r.str("goal");
            s.diet = r.str("diet");
            s.birthdate = date(r.str("birthdate").trim());
            s.burpees = (int) num(r, "num_burpees");
            s.situps = (int) num(r, "num_situps");
            s.squats = (int) num(r, "num_squats");
            s.pushups = (int) num(r, "num_pushups");
            s.pullups = r.has("num_pullups") ? (int) num(r, "num_pullups") : -1;
            for (JsonElement e : JsonParser.parseString(r.str("limitations", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                s.limitations.put(o.get("exo_code").getAsInt(), o.get("replacement").getAsInt());
            }
            for (JsonElement e : JsonParser.parseString(r.str("available_equipments", "[]")).getAsJsonArray()) s.equipments.add(e.getAsInt());
        } catch (RuntimeException e) {
            if (e instanceof Reply) throw e;
            throw Reply.error(Errors.INVALID_INPUT);
        }
        PtSeed.Plan plan = PtSeed.PLANS.get(s.planId);
        int age = Period.between(s.birthdate, LocalDate.now()).getYears();
        boolean ok = plan != null && !plan.comingSoon() && s.weight >= 25 && s.weight <= 300 && s.height >= 100 && s.height <= 250
                && s.gender.matches("[mf]") && WORK.containsKey(s.work) && GOAL.containsKey(s.goal) && DIET.containsKey(s.diet)
                && age >= 13 && age <= 100 && s.burpees >= 0 && s.situps >= 0 && s.squats >= 0 && s.pushups >= 0 && s.pullups >= -1
                && s.equipments.containsAll(plan.mandatoryEquipments()) && plan.excludedEquipments().stream().noneMatch(s.equipments::contains)
                && plan.mandatoryExercises().stream().noneMatch(s.limitations::containsKey);
        if (!ok || s.limitations.values().stream().anyMatch(v -> v < 0)) throw Reply.error(Errors.INVALID_INPUT);
        return s;
    }

    private static double num(Req r, String key) {
        return Double.parseDouble(r.str(key).trim());
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern("dd-MM-uuuu"));
        } catch (RuntimeException e) {
            return LocalDate.parse(text);
        }
    }

    /** The rank the fitness test reaches: the highest whose four counts are all met. */
    int rank() {
        int r = 0;
        while (r + 1 < PtSeed.RANK_TESTS.length && meets(PtSeed.RANK_TESTS[r + 1])) r++;
        return r;
    }

    private boolean meets(int[] t) {
        return burpees >= t[0] && situps >= t[1] && squats >= t[2] && pushups >= t[3];
    }

    int points() {
        return burpees * 3 + situps + squats + pushups * 2 + Math.max(pullups, 0) * 4;
    }

    /** PendingPt of codes 78 and 790: the rank reached and the fitness-test counts of the next one (all 0 past the last rank). */
    JsonObject pending(long ptId, boolean created) {
        int r = rank();
        int[] next = r + 1 < PtSeed.RANK_TESTS.length ? PtSeed.RANK_TESTS[r + 1] : new int[4];
        return Json.obj("pt_id", ptId, "created", created,
                "next_rank", Json.obj("num_burpees", next[0], "num_situps", next[1], "num_squats", next[2], "num_pushups", next[3]),
                "rank", Json.obj("points", points(), "number", r, "name", PtSeed.RANKS[r]));
    }

    /** The answers as the app's LastPT reads them (birthdate as yyyy-MM-dd, limitations as "exo;replacement|..."). */
    JsonObject lastPt() {
        StringBuilder lim = new StringBuilder();
        limitations.forEach((k, v) -> lim.append(lim.length() == 0 ? "" : "|").append(k).append(';').append(v));
        return Json.obj("tp_id", planId, "weight", weight, "height", height, "gender", gender, "work", work, "goal", goal,
                "diet", diet, "birthdate", birthdate.toString(), "weekly_plan_running", running, "weekly_plan_cycling", cycling,
                "weekly_plan_swimming", swimming, "limitations", lim.toString(), "num_burpees", burpees, "num_situps", situps,
                "num_squats", squats, "num_pushups", pushups, "num_pullups", pullups, "points", points(),
                "available_equipments", equipments);
    }

    /** Daily needs from the Mifflin-St Jeor rate, the work's activity factor, the goal and the diet's split. */
    JsonObject nutrition(long id, long userId) {
        int age = Period.between(birthdate, LocalDate.now()).getYears();
        double bmr = 10 * weight + 6.25 * height - 5 * age + (gender.equals("m") ? 5 : -161);
        int kcal = (int) Math.round(bmr * WORK.get(work) * GOAL.get(goal));
        double[] split = DIET.get(diet);
        return Json.obj("id", id, "weight", weight, "goal_label", GOAL_LABEL.get(goal), "goal", goal, "daily_caloric_needs", kcal,
                "protein", Math.round(kcal * split[0] / 4), "carbs", Math.round(kcal * split[1] / 4), "fat", Math.round(kcal * split[2] / 9),
                "water", Math.round(weight * 0.33) / 10.0, "water_max", Math.round(weight * 0.45) / 10.0, "user", userId);
    }

    /** The exercise used in place of id: its chosen replacement, or the first of its own that the equipment allows; null when none. */
    Integer replace(int id) {
        Integer chosen = limitations.get(id);
        if (chosen != null) return chosen == 0 ? null : replace(chosen, 0);
        return replace(id, 0);
    }

    private Integer replace(int id, int depth) {
        PtSeed.Exo e = PtSeed.EXOS.get(id);
        if (e == null || depth > 3) return null;
        if (equipments.containsAll(e.equipments())) return id;
        for (String r : e.replacements().split(",")) {
            if (r.isEmpty()) continue;
            Integer next = replace(Integer.parseInt(r), depth + 1);
            if (next != null && limitations.getOrDefault(next, next) != 0) return next;
        }
        return null;
    }
}
