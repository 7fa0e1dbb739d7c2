// Part of the replacement server that stands in for the app's backend: badges earned by finishing challenges and training plans.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class BadgeArea implements Area {
    private record Badge(long id, long userId, String key, String image, long created) {
        JsonObject json() {
            return Json.obj("id", id, "image", image, "created_at", created);
        }
    }

    private static final List<Badge> BADGES = new ArrayList<>();

    /** Drops every badge; ChallengeArea's seeding calls it before it gives the seed badges. */
    static void clear() {
        BADGES.clear();
    }

    @Override
    public void routes() {
        get("activity/badges", r -> {
            Account me = r.user();
            JsonArray out = new JsonArray();
            for (int i = BADGES.size() - 1; i >= 0; i--) if (BADGES.get(i).userId() == me.id) out.add(BADGES.get(i).json());
            return Reply.data(out);
        });
        post("activity/badges", r -> {
            Account me = r.user();
            long pt = r.lng("personal_trainer", 0);
            if (pt <= 0) throw Reply.error(Errors.INVALID_INPUT);
            return Reply.json(200, award(me, "pt:" + pt, 0xEF6C00));
        });
    }

    /** Gives u the badge for key (a finished challenge or plan) once, with its own placeholder image; returns the badge. */
    static JsonObject award(Account u, String key, int rgb) {
        for (Badge b : BADGES) if (b.userId() == u.id && b.key().equals(key)) return b.json();
        long id = Store.get().newId();
        Badge b = new Badge(id, u.id, key, Placeholder.png("badge_" + id + ".png", rgb, 512, 512), System.currentTimeMillis());
        BADGES.add(b);
        return b.json();
    }
}
