// Part of the replacement server that stands in for the app's backend: the coach's own seed (plans, scopes, and the exercises and workouts they use).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class PtSeed {
    /** WorkloadDay.ActivityType codes, in the enum's order; sub types WOD_MUSCLE, WEIGHT, RUNNING, CYCLING are 1 to 4. */
    static final int WARMUP = 1, COOLDOWN = 2, RANDOM = 3, WORKOUT = 4, TRACK = 10, FREE = 11, EXERCISE = 12;
    static final int WOD_MUSCLE = 1, RUNNING = 3, CYCLING = 4;
    static final int PULL_UP_BAR = 10;
    static final int BURPEES = 11, PULLUPS = 50, PUSHUPS = 52, SITUPS = 60, SQUATS = 65, RUN = 70, FREE_RUN = 71, FREE_CYCLE = 72;
    static final String[] RANKS = {"Rookie", "Regular", "Committed", "Elite", "Legend"};
    /** Fitness-test counts needed for each rank: burpees, sit-ups, squats, push-ups. */
    static final int[][] RANK_TESTS = {{0, 0, 0, 0}, {10, 20, 20, 10}, {20, 30, 35, 20}, {30, 45, 50, 35}, {45, 60, 70, 50}};

    /** One exercise: category and type as the app's Exercise reads them, the equipment it needs, its replacements. */
    record Exo(int id, String name, int category, int type, double pointsPerRep, List<Integer> equipments, String replacements) {}

    /** One workout: "exoId;circuit;sets;reps" entries joined by "|". */
    record Wod(int id, String name, int typeWod, int rounds, String exos) {}

    /** One planned activity: type, sub type, the workout or exercise it uses (a pool for RANDOM), its base amount (reps, metres or km). */
    record Slot(int type, int subType, List<Integer> refs, double base, String note) {}

    record Plan(int id, String name, String description, int weeks, int minDays, int maxDays, int cardio, int strength,
                List<Integer> characteristics, List<Integer> mandatoryEquipments, List<Integer> excludedEquipments,
                List<Integer> mandatoryExercises, List<Integer> excludedExercises, boolean comingSoon, List<List<Slot>> days) {}

    static final Map<Integer, Exo> EXOS = new LinkedHashMap<>();
    static final Map<Integer, Wod> WODS = new LinkedHashMap<>();
    static final Map<Integer, Plan> PLANS = new LinkedHashMap<>();
    static final Map<Integer, String> CHARACTERISTICS = new LinkedHashMap<>();

    static {
        exo(BURPEES, "Burpees", 1, 1, 1.5, List.of(), "52,65");
        exo(PULLUPS, "Pull-ups", 1, 1, 2, List.of(PULL_UP_BAR), "52");
        exo(PUSHUPS, "Push-ups", 1, 1, 1, List.of(), "11");
        exo(SITUPS, "Sit-ups", 1, 1, 0.5, List.of(), "65");
        exo(SQUATS, "Squats", 1, 1, 0.5, List.of(), "60");
        exo(RUN, "Running", 2, 2, 0, List.of(), "");
        exo(FREE_RUN, "Free running", 2, 6, 0, List.of(), "");
        exo(FREE_CYCLE, "Free cycling", 3, 6, 0, List.of(), "");
        wod(501, "Wake-up warm-up", 6, 1, "65;1;1;10|52;1;1;5|60;1;1;10");
        wod(502, "Easy cool-down", 7, 1, "60;1;1;10|65;1;1;10");
        wod(503, "Full body base", 1, 3, "11;1;3;10|52;1;3;10|65;1;3;15|60;1;3;15");
        wod(504, "Core and legs", 1, 3, "65;1;3;20|60;1;3;20|11;1;3;8");
        wod(505, "Upper push", 1, 4, "52;1;4;12|11;1;4;6|60;1;4;12");
        wod(506, "Pull day", 1, 4, "50;1;4;5|52;1;4;10|60;1;4;15");
        CHARACTERISTICS.put(1, "No equipment");
        CHARACTERISTICS.put(2, "Cardio");
        CHARACTERISTICS.put(3, "Beginner friendly");
        CHARACTERISTICS.put(4, "Strength");
        CHARACTERISTICS.put(5, "Advanced");
        Slot warm = slot(WARMUP, 0, 0, "", 501), cool = slot(COOLDOWN, 0, 0, "", 502);
        plan(1, "Bodyweight Base", "<p>Build a base with your own bodyweight, three short sessions a week.</p>", 6, 2, 4, 2, 3,
                List.of(1, 3), List.of(), List.of(), List.of(BURPEES), List.of(), false, List.of(
                        List.of(warm, slot(WORKOUT, WOD_MUSCLE, 0, "Steady pace", 503), cool),
                        List.of(warm, slot(EXERCISE, 0, 40, "Max quality", PUSHUPS), slot(EXERCISE, 0, 60, "", SQUATS), cool),
                        List.of(warm, slot(RANDOM, WOD_MUSCLE, 0, "", 503, 504, 505), cool),
                        List.of(slot(FREE, RUNNING, 3, "Easy talk pace", FREE_RUN))));
        plan(2, "Pull-up Power", "<p>Eight weeks to your first sets of strict pull-ups.</p>", 8, 3, 5, 1, 5,
                List.of(4, 5), List.of(PULL_UP_BAR), List.of(), List.of(PULLUPS), List.of(), false, List.of(
                        List.of(warm, slot(WORKOUT, WOD_MUSCLE, 0, "", 506), cool),
                        List.of(warm, slot(EXERCISE, 0, 20, "Slow negatives", PULLUPS), slot(EXERCISE, 0, 40, "", PUSHUPS)),
                        List.of(warm, slot(WORKOUT, WOD_MUSCLE, 0, "", 505), cool),
                        List.of(warm, slot(RANDOM, WOD_MUSCLE, 0, "", 503, 504, 506)),
                        List.of(slot(EXERCISE, 0, 25, "", PULLUPS), slot(EXERCISE, 0, 50, "", SITUPS))));
        plan(3, "Run & Burn", "<p>Runs and circuits to burn fat and build endurance.</p>", 4, 3, 5, 5, 2,
                List.of(2, 3), List.of(), List.of(), List.of(), List.of(PULLUPS), false, List.of(
                        List.of(warm, slot(TRACK, RUNNING, 2000, "Even splits", RUN)),
                        List.of(warm, slot(WORKOUT, WOD_MUSCLE, 0, "", 504), cool),
                        List.of(slot(FREE, RUNNING, 5, "Easy pace", FREE_RUN)),
                        List.of(warm, slot(TRACK, RUNNING, 3000, "", RUN), slot(EXERCISE, 0, 30, "", BURPEES)),
                        List.of(slot(FREE, CYCLING, 15, "", FREE_CYCLE))));
        plan(4, "One-Week Kickstart", "<p>One week to get moving again.</p>", 1, 2, 3, 3, 3,
                List.of(1, 3), List.of(), List.of(), List.of(), List.of(), false, List.of(
                        List.of(warm, slot(WORKOUT, WOD_MUSCLE, 0, "", 503)),
                        List.of(slot(EXERCISE, 0, 30, "", SQUATS), slot(EXERCISE, 0, 20, "", PUSHUPS)),
                        List.of(slot(FREE, RUNNING, 2, "", FREE_RUN))));
        plan(5, "Hybrid Athlete", "<p>Strength and endurance together. Coming soon.</p>", 10, 4, 6, 4, 4,
                List.of(2, 4, 5), List.of(PULL_UP_BAR), List.of(), List.of(), List.of(), true, List.of(List.of(warm)));
    }

    private PtSeed() {}

    private static void exo(int id, String name, int category, int type, double points, List<Integer> equipments, String replacements) {
        EXOS.put(id, new Exo(id, name, category, type, points, equipments, replacements));
    }

    private static void wod(int id, String name, int typeWod, int rounds, String exos) {
        WODS.put(id, new Wod(id, name, typeWod, rounds, exos));
    }

    private static Slot slot(int type, int subType, double base, String note, Integer... refs) {
        return new Slot(type, subType, List.of(refs), base, note);
    }

    private static void plan(int id, String name, String description, int weeks, int minDays, int maxDays, int cardio, int strength,
                             List<Integer> characteristics, List<Integer> mandatoryEq, List<Integer> excludedEq,
                             List<Integer> mandatoryExos, List<Integer> excludedExos, boolean comingSoon, List<List<Slot>> days) {
        PLANS.put(id, new Plan(id, name, description, weeks, minDays, maxDays, cardio, strength, characteristics, mandatoryEq,
                excludedEq, mandatoryExos, excludedExos, comingSoon, days));
    }

    /** The scope rows of code 74; the first row is the featured one. */
    static JsonArray scopes() {
        JsonArray row = new JsonArray();
        row.add(Json.obj("id", 1, "name", "Featured", "training_plans", List.of(2, 1)));
        row.add(Json.obj("id", 2, "name", "Get started", "training_plans", List.of(4, 1, 3)));
        row.add(Json.obj("id", 3, "name", "Build strength", "training_plans", List.of(2, 5)));
        JsonArray results = new JsonArray();
        results.add(row);
        return results;
    }

    static JsonObject planJson(Plan p) {
        return Json.obj("id", p.id, "name", p.name, "description", p.description, "weeks", p.weeks,
                "min_days_week", p.minDays, "max_days_week", p.maxDays,
                "images", Json.obj("thumb", image(p.id, "thumb"), "cover", image(p.id, "cover")),
                "cardio", p.cardio, "strength", p.strength, "is_free", false, "characteristics", p.characteristics,
                "mandatory_equipments", p.mandatoryEquipments, "excluded_equipments", p.excludedEquipments,
                "mandatory_exercises", p.mandatoryExercises, "excluded_exercises", p.excludedExercises,
                "is_coming_soon", p.comingSoon);
    }

    static JsonObject exoJson(Exo e) {
        return Json.obj("id", e.id, "name", e.name, "slug", e.name.toLowerCase().replaceAll("[^a-z]+", "-"), "code", e.id,
                "type_pace", 0, "type_exo", e.type, "exo_category", e.category, "muscle_group", 0,
                "points_per_rep", e.pointsPerRep, "is_free", false, "is_new", false, "pb", new JsonArray(),
                "replacements", e.replacements, "equipments", e.equipments);
    }

    static JsonObject wodJson(Wod w, String exos) {
        return Json.obj("id", w.id, "name", w.name, "rounds", w.rounds, "type_wod", w.typeWod, "exos", exos,
                "is_free", false, "is_new", false, "excluded", 0, "custom_wod", 0, "pb_done_time", 0);
    }

    /** Equipment a workout needs: the union of its exercises'. */
    static List<Integer> equipmentOf(String exos) {
        java.util.Set<Integer> out = new java.util.TreeSet<>();
        for (String part : exos.split("\\|")) {
            Exo e = part.isEmpty() ? null : EXOS.get(Integer.parseInt(part.split(";")[0]));
            if (e != null) out.addAll(e.equipments);
        }
        return List.copyOf(out);
    }

    static String image(int planId, String kind) {
        return "plan_" + planId + "_" + kind + ".png";
    }

    /** Puts a plain image for each plan's thumb and cover into the store's media. */
    static void storeImages(Store store) {
        for (Plan p : PLANS.values()) {
            int rgb = 0x204060 + p.id * 0x2a1f17;
            store.media.put(image(p.id, "thumb"), new Store.Media("image/png", png(64, 40, rgb)));
            store.media.put(image(p.id, "cover"), new Store.Media("image/png", png(160, 90, rgb ^ 0x303030)));
        }
    }

    /** A solid-colour 8-bit RGB PNG. */
    private static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
