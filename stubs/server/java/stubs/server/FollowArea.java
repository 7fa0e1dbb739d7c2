// Part of the replacement server that stands in for the app's backend: following, unfollowing and searching users.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FollowArea implements Area {
    @Override
    public void routes() {
        post("friend/setFollowing", r -> {
            Account me = r.user();
            Account other = other(r, me);
            // Neither side of a block can follow the other; the blocker lifts it with unblockFollower.
            if (Store.get().blocks(other.id, me.id) || Store.get().blocks(me.id, other.id)) throw Reply.error(Errors.GENERAL);
            Store.get().follow(me, other);
            return Reply.data(Json.obj("status", true));
        });
        post("friend/setUnfollowing", r -> {
            Account me = r.user();
            Account other = other(r, me);
            Set<Long> following = Store.get().following.get(me.id);
            if (following != null) following.remove(other.id);
            return Reply.data(Json.obj("status", true));
        });
        get("friend/search/{term}", r -> {
            Account me = r.user();
            String term = r.vars.get("term").trim().toLowerCase(Locale.ROOT);
            if (term.isEmpty()) throw Reply.error(Errors.INVALID_INPUT);
            Store s = Store.get();
            List<Account> found = new ArrayList<>();
            for (Account u : s.users.values()) {
                if (u.id != me.id && !s.blocks(u.id, me.id) && u.name.toLowerCase(Locale.ROOT).contains(term)) found.add(u);
            }
            found.sort(Comparator.comparing((Account u) -> u.name.toLowerCase(Locale.ROOT)).thenComparingLong(u -> u.id));
            int from = (Math.max(r.num("page", 1), 1) - 1) * ProfileArea.PAGE;
            JsonArray out = new JsonArray();
            for (Account u : found.subList(Math.min(from, found.size()), Math.min(from + ProfileArea.PAGE, found.size()))) {
                out.add(ProfileArea.profile(u, me));
            }
            return Reply.data(out);
        });
    }

    private static Account other(Req r, Account me) {
        Account other = Store.get().users.get(r.lng("friend", 0));
        if (other == null) throw Reply.error(Errors.USER_NOT_FOUND);
        if (other.id == me.id) throw Reply.error(Errors.INVALID_INPUT);
        return other;
    }
}
