// Part of the replacement server that stands in for the app's backend: the Training tab's plain catalogue (with the coach's exercises and workouts) and its placeholder media.
package stubs.server;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TrainingCatalogue {
    /**
     * An exercise; category and type use the app's numbers (category 1 exercise, 2 run, 5 rest …; type 1 reps, 2 metres, 3 time …).
     * replacements is the app's "id,id" list, or null to take the others of the same category, type and muscle group.
     */
    record Exo(int id, String name, int category, int type, int pace, int muscle, double ppr, boolean free, List<Integer> equipments, String replacements) {
        String slug() {
            return TrainingCatalogue.slug(name);
        }
    }

    /** A workout of type_wod type; exos is the app's "exoId;round;order;value|…". */
    record Wod(int id, String name, int type, boolean free, int rounds, String others, String exos) {}

    /** An audio workout of exo_category category and audio_type type (1 reps, 2 time), one file per voice. */
    record Audio(int id, String name, int category, int type, int exo, float points, boolean free, int seconds, String label, String singular, String... voices) {}

    record Strength(int id, String name, int type, int exo, float points, int pace, boolean free) {}

    record WeightExo(int id, String name, boolean free) {}

    /** A superset workout: kind is type_workout (1 conditioning, 2 hypertrophy, 3 strength), five sets of reps. */
    record WeightWod(int id, String name, int kind, int reps, int rest, boolean free, int seconds) {}

    record Equipment(int id, String name, String subname) {}

    static final String[] MUSCLES = {"", "chest", "abs", "shoulders", "back", "b\u00edceps", "tr\u00edceps", "legs"};
    static final String[] RANKS = {"", "Beginner", "Intermediate", "Advanced", "Athlete"};
    static final int[] RANK_POINTS = {0, 0, 60, 120, 200};
    static final String CDN_SUPERSET_AUDIO = "assessment_supersets.mp3";

    static final List<Equipment> EQUIPMENTS = List.of(new Equipment(PtSeed.PULL_UP_BAR, "Pull-up bar", "Door frame or park"),
            new Equipment(2, "Parallel bars", ""), new Equipment(3, "Kettlebell", "8-24 kg"), new Equipment(4, "Dumbbells", ""));

    /** The coach's plans use PtSeed's exercises and workouts, so those are part of this catalogue, under their ids; these are their muscle groups. */
    private static final Map<Integer, Integer> PT_MUSCLES = Map.of(PtSeed.BURPEES, 7, PtSeed.PULLUPS, 4, PtSeed.PUSHUPS, 1, PtSeed.SITUPS, 2, PtSeed.SQUATS, 7);

    static final List<Exo> EXOS = new ArrayList<>();
    static final List<Wod> WODS = new ArrayList<>();

    static {
        for (PtSeed.Exo e : PtSeed.EXOS.values()) {
            EXOS.add(new Exo(e.id(), e.name(), e.category(), e.type(), e.type() == 1 ? 1 : 0, PT_MUSCLES.getOrDefault(e.id(), 0),
                    e.pointsPerRep(), e.equipments().isEmpty(), e.equipments(), e.replacements()));
        }
        exo(5, "Plank", 1, 3, 0, 2, 0.2, true);
        exo(7, "Dips", 1, 1, 1, 6, 0.8, false, 2);
        exo(8, "Push-ups in one minute", 1, 4, 0, 1, 0.5, true);
        exo(9, "Lunges", 1, 1, 1, 7, 0.3, true);
        exo(10, "Knee push-ups", 1, 1, 1, 1, 0.3, true);
        exo(12, "Crunches", 1, 1, 2, 2, 0.2, true);
        exo(20, "Rest", 5, 4, 0, 0, 0, true);
        exo(33, "Cycling", 3, 2, 0, 0, 0, true);
        exo(34, "Free swimming", 4, 6, 0, 0, 0, true);
        exo(35, "Free rowing", 11, 6, 0, 0, 0, true);
        exo(40, "Jumping jacks", 6, 4, 0, 0, 0, true);
        exo(41, "Arm circles", 6, 4, 0, 3, 0, true);
        exo(42, "Hip rotations", 6, 4, 0, 7, 0, true);
        exo(45, "Hamstring stretch", 7, 4, 0, 7, 0.1, true);
        exo(46, "Quad stretch", 7, 4, 0, 7, 0.1, true);
        exo(47, "Child's pose", 7, 4, 0, 4, 0.1, true);
        exo(55, "Kettlebell swings", 10, 1, 0, 7, 0.4, true, 3);
        exo(56, "Goblet squats", 10, 1, 0, 7, 0.5, true, 3);
        exo(57, "Dumbbell rows", 10, 1, 0, 4, 0.5, false, 4);
        int pushups = PtSeed.PUSHUPS, squats = PtSeed.SQUATS, situps = PtSeed.SITUPS, burpees = PtSeed.BURPEES, pullups = PtSeed.PULLUPS;
        wod(101, "Morning Burner", 1, true, 2, "space +", pushups, 10, squats, 20, situps, 15, 20, 30);
        wod(102, "Core Crusher", 1, true, 3, "holds +", situps, 20, 5, 45, 20, 20);
        wod(103, "Full Body Blast", 1, false, 3, "burpees +,bars +", burpees, 10, pushups, 15, squats, 25, pullups, 5);
        wod(104, "Upper Power", 1, false, 3, "bars +,dips +", pullups, 6, 7, 10, pushups, 20, 20, 45);
        wod(110, "Kettlebell Circuit", 10, true, 3, "", 55, 15, 56, 12, 20, 45);
        wod(111, "Iron Ladder", 10, false, 4, "", 57, 10, 56, 10, 55, 20, 20, 60);
        wod(120, "Quick Warm-up", 6, true, 1, "", 40, 30, 41, 20, 42, 20);
        wod(121, "Full Warm-up", 6, false, 2, "", 40, 40, 41, 30, 42, 30);
        wod(125, "Easy Cool-down", 7, true, 1, "", 45, 30, 46, 30, 47, 40);
        wod(126, "Deep Stretch", 7, false, 2, "", 47, 60, 45, 45, 46, 45);
        wod(130, "4 x 400 m", 2, true, 4, "run", PtSeed.RUN, 400, 20, 60);
        wod(131, "Pyramid 200-400-800", 2, false, 1, "run", PtSeed.RUN, 200, 20, 60, PtSeed.RUN, 400, 20, 90, PtSeed.RUN, 800);
        wod(135, "3 x 2 km", 3, true, 3, "", 33, 2000, 20, 120);
        wod(136, "Hill Repeats", 3, false, 5, "", 33, 1000, 20, 90);
        for (PtSeed.Wod w : PtSeed.WODS.values()) WODS.add(new Wod(w.id(), w.name(), w.typeWod(), false, w.rounds(), "", w.exos()));
    }

    static final List<Audio> AUDIOS = List.of(
            new Audio(200, "Push-up Ladder", 1, 1, PtSeed.PUSHUPS, 0.5f, true, 25, "push-ups", "push-up", "Voice A", "Voice B"),
            new Audio(201, "Plank Challenge", 1, 2, 5, 0.2f, true, 20, "seconds", "second", "Voice A"),
            new Audio(202, "Burpee Storm", 1, 1, PtSeed.BURPEES, 1.0f, false, 25, "burpees", "burpee", "Voice A"),
            new Audio(210, "Kettlebell Flow", 10, 2, 55, 0.3f, true, 20, "seconds", "second", "Voice A"),
            new Audio(211, "Goblet Squat Sets", 10, 1, 56, 0.5f, false, 25, "squats", "squat", "Voice A"));

    static final List<Strength> STRENGTHS = List.of(
            new Strength(300, "Push-up Strength", 1, PtSeed.PUSHUPS, 0.5f, 1, true),
            new Strength(301, "Plank Hold", 3, 5, 0.2f, 0, true),
            new Strength(302, "Pull-up Strength", 1, PtSeed.PULLUPS, 1.2f, 1, false));

    static final List<WeightExo> WEIGHT_EXOS = List.of(new WeightExo(400, "Bench Press", true),
            new WeightExo(401, "Back Squat", true), new WeightExo(402, "Deadlift", false));

    static final List<WeightWod> WEIGHT_WODS = List.of(new WeightWod(450, "Conditioning 5 x 15", 1, 15, 60, true, 30),
            new WeightWod(451, "Hypertrophy 5 x 10", 2, 10, 90, true, 30), new WeightWod(452, "Strength 5 x 5", 3, 5, 120, false, 30));

    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private TrainingCatalogue() {}

    private static void exo(int id, String name, int category, int type, int pace, int muscle, double ppr, boolean free, Integer... equipments) {
        EXOS.add(new Exo(id, name, category, type, pace, muscle, ppr, free, List.of(equipments), null));
    }

    /** A workout whose rounds each repeat the (exercise id, value) pairs; orders run on across rounds. */
    private static void wod(int id, String name, int type, boolean free, int rounds, String others, int... pairs) {
        StringBuilder exos = new StringBuilder();
        for (int round = 1, order = 0; round <= rounds; round++) {
            for (int i = 0; i < pairs.length; i += 2) {
                exos.append(exos.length() == 0 ? "" : "|").append(pairs[i]).append(';').append(round).append(';').append(++order).append(';').append(pairs[i + 1]);
            }
        }
        WODS.add(new Wod(id, name, type, free, rounds, others, exos.toString()));
    }

    /** A workout's entries as the app's WorkoutMapper reads them: (exercise, value) pairs, skipping entries without ";". */
    static List<int[]> entries(Wod w) {
        List<int[]> out = new ArrayList<>();
        for (String part : w.exos.split("\\|")) {
            String[] f = part.split(";");
            if (f.length >= 4 && exo(Integer.parseInt(f[0])) != null) out.add(new int[]{Integer.parseInt(f[0]), Integer.parseInt(f[3])});
        }
        return out;
    }

    static String slug(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
    }

    static Exo exo(int id) {
        for (Exo e : EXOS) if (e.id == id) return e;
        return null;
    }

    static Wod wod(int id) {
        for (Wod w : WODS) if (w.id == id) return w;
        return null;
    }

    static Audio audio(int id) {
        for (Audio a : AUDIOS) if (a.id == id) return a;
        return null;
    }

    static Strength strength(int id) {
        for (Strength s : STRENGTHS) if (s.id == id) return s;
        return null;
    }

    static WeightExo weightExo(int id) {
        for (WeightExo e : WEIGHT_EXOS) if (e.id == id) return e;
        return null;
    }

    static WeightWod weightWod(int id) {
        for (WeightWod w : WEIGHT_WODS) if (w.id == id) return w;
        return null;
    }

    /** Running, cycling, swimming and rowing score by distance, as Workout.isCrosstraining says. */
    static boolean crosstraining(int typeWod) {
        return typeWod == 2 || typeWod == 3 || typeWod == 4 || typeWod == 11;
    }

    /** One exercise's points in a workout, as Exercise.getPointsDouble computes them. */
    static double points(Exo e, int value, boolean crosstraining) {
        if (!crosstraining) return Math.round(value * e.ppr * 1000.0) / 1000.0;
        return switch (e.category) {
            case 1, 7 -> value * e.ppr;
            case 2 -> value / 20f;
            case 3 -> value / 80f;
            case 4 -> value * 0.165f;
            case 11 -> value * 0.0425f;
            default -> 0;
        };
    }

    /** Workout points go up to the next ten, as WorkoutsHelper.roundTotalPoints does. */
    static int roundTotal(double points) {
        return (int) Math.ceil(points / 10) * 10;
    }

    static int total(Wod w) {
        double sum = 0;
        for (int[] e : entries(w)) sum += points(exo(e[0]), e[1], crosstraining(w.type));
        return roundTotal(sum);
    }

    static int rank(int points) {
        int rank = 1;
        for (int i = 1; i < RANK_POINTS.length; i++) if (points >= RANK_POINTS[i]) rank = i;
        return rank;
    }

    /** The sets of one strength level, as StrengthHelper.getRepsList builds them. */
    static int[] strengthSets(int type, int level) {
        int[] sets = new int[7];
        if (type != 1) {
            for (int i = 0, t = 10; i < 7; i++) {
                sets[i] = level * t;
                if (i < 5) t--;
            }
            return sets;
        }
        double init = 2.5 * (level + 1);
        sets[0] = (int) Math.ceil(0.15f * init);
        double[] shares = {0.18, 0.16, 0.15, 0.16, 0.11};
        int sum = sets[0];
        for (int i = 0; i < shares.length; i++) {
            sets[i + 1] = (int) Math.round(init * shares[i]);
            sum += sets[i + 1];
        }
        sets[6] = Math.max(1, (int) Math.round(init - sum));
        if (sets[6] > sets[5]) {
            int t = sets[5];
            sets[5] = sets[6];
            sets[6] = t;
        }
        return sets;
    }

    /** A level's points: every rep (or second) of its sets times the per-rep rate, rounded up. */
    static int strengthPoints(Strength s, int level) {
        int sum = 0;
        for (int v : strengthSets(s.type, level)) sum += v;
        return (int) Math.ceil(sum * s.points);
    }

    static String video(String slug) {
        return slug + ".mp4";
    }

    static String thumb(String slug) {
        return slug + "_thumb.png";
    }

    static String wav(String slug) {
        return slug + ".wav";
    }

    /** Puts every file the catalogue names into Store.media, so the app's downloads succeed. */
    static void storeMedia() {
        Map<String, Store.Media> media = Store.get().media;
        for (Equipment e : EQUIPMENTS) image("equipment_" + slug(e.name) + ".png");
        for (Exo e : EXOS) {
            media.put(video(e.slug()), new Store.Media("video/mp4", VIDEO));
            media.put(video(e.slug() + "_loop"), new Store.Media("video/mp4", VIDEO));
            image(thumb(e.slug()));
            image(thumb(e.slug() + "_loop"));
            Placeholder.tone(wav(e.slug() + "_cue"), 1);
        }
        for (Wod w : WODS) image(thumb(slug(w.name)));
        for (Audio a : AUDIOS) {
            image(thumb(slug(a.name)));
            image(slug(a.name) + "_cover.png");
            for (String v : a.voices) Placeholder.tone(wav(slug(a.name + " " + v)), a.seconds);
        }
        for (Strength s : STRENGTHS) {
            media.put(video(slug(s.name)), new Store.Media("video/mp4", VIDEO));
            image(thumb(slug(s.name)));
        }
        for (WeightExo e : WEIGHT_EXOS) {
            media.put(video(slug(e.name)), new Store.Media("video/mp4", VIDEO));
            image(thumb(slug(e.name)));
        }
        for (WeightWod w : WEIGHT_WODS) Placeholder.tone(wav(slug(w.name)), w.seconds);
        Placeholder.tone(CDN_SUPERSET_AUDIO, 20);
    }

    /** A placeholder image whose colour follows its name, so items tell apart. */
    private static void image(String name) {
        Placeholder.png(name, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f), 64, 64);
    }
}
