// Part of the replacement server that stands in for the app's backend: one user's saves, bests and last times on the Training tab.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class TrainingLog {
    /** Every save as stored (the activity handed to FeedArea, with points, bonus_points, post_id, pt_activity, location_points), newest first. */
    final List<JsonObject> saves = new ArrayList<>();
    /** The same saves by the transaction_id the app sent, so a re-sent save counts once. */
    final Map<Long, JsonObject> transactions = new HashMap<>();
    /** Exercise id to (value, best done time) pairs. */
    final Map<Integer, TreeMap<Integer, Integer>> exoBests = new HashMap<>();
    /** Workout id to best done time in seconds. */
    final Map<Integer, Integer> wodBests = new HashMap<>();
    /** Audio workout id to best count. */
    final Map<Integer, Integer> audioBests = new HashMap<>();
    /** Strength exercise id to best and last level. */
    final Map<Integer, Integer> strengthBests = new HashMap<>();
    final Map<Integer, Integer> strengthLasts = new HashMap<>();
    /** Weight exercise id to (superset workout id, kg) for unbroken bests and for last times. */
    final Map<Integer, TreeMap<Integer, Integer>> weightBests = new HashMap<>();
    final Map<Integer, TreeMap<Integer, Integer>> weightLasts = new HashMap<>();

    /** "workoutId;kg|…" as WeightExo.pbs and lts are read. */
    static String pairs(TreeMap<Integer, Integer> map) {
        StringBuilder b = new StringBuilder();
        if (map != null) map.forEach((k, v) -> b.append(b.length() == 0 ? "" : "|").append(k).append(';').append(v));
        return b.toString();
    }
}
