// Part of the replacement server that stands in for the app's backend: leaderboards ranked by points, by pool.
package stubs.server;

import static stubs.server.ApiServer.get;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LeaderboardArea implements Area {
    private static final List<String> POOLS = List.of("following", "country", "overall", "gtg");

    @Override
    public void routes() {
        get("leaderboard/getAll", r -> {
            Account me = r.user();
            JsonObject o = new JsonObject();
            for (String pool : POOLS) {
                List<Account> all = pool(me, pool);
                o.add(pool, Json.obj("count", all.size(), "data", rows(all, 0, ProfileArea.PAGE)));
            }
            return Reply.json(200, o);
        });
        get("leaderboard/get/{pool}", r -> {
            Account me = r.user();
            if (!POOLS.contains(r.vars.get("pool"))) throw Reply.error(Errors.INVALID_INPUT);
            int size = Math.max(r.num("page_size", ProfileArea.PAGE), 1);
            return Reply.data(rows(pool(me, r.vars.get("pool")), (Math.max(r.num("page", 1), 1) - 1) * size, size));
        });
    }

    /** The ranked users of a pool: following (me and whom I follow), country (mine), overall, gtg (my group's accepted members); staff are left out. */
    private static List<Account> pool(Account me, String pool) {
        Store s = Store.get();
        List<Account> out = new ArrayList<>();
        for (Account u : s.users.values()) {
            if (u.admin || s.blocks(me.id, u.id) || s.blocks(u.id, me.id)) continue;
            boolean in = switch (pool) {
                case "following" -> u.id == me.id || s.follows(me.id, u.id);
                case "country" -> !me.countryCode.isEmpty() && me.countryCode.equals(u.countryCode);
                case "gtg" -> me.gtgId > 0 && me.gtgId == u.gtgId && GtgArea.accepted(me) && GtgArea.accepted(u);
                default -> true;
            };
            if (in) out.add(u);
        }
        out.sort(Comparator.comparingInt((Account u) -> -u.points).thenComparingLong(u -> u.id));
        return out;
    }

    private static JsonArray rows(List<Account> all, int from, int size) {
        JsonArray a = new JsonArray();
        for (Account u : all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))) {
            JsonObject b = ProfileArea.brief(u);
            a.add(Json.obj("id", u.id, "name", u.name, "points", u.points, "photo", u.photo, "country_name", b.get("country_name"),
                    "city", u.city, "is_admin", u.admin));
        }
        return a;
    }
}
