// Part of the replacement server that stands in for the app's backend: following and followers lists, block and unblock, and a user's activity pages.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public final class FriendsArea implements Area {
    @Override
    public void routes() {
        get("friend/getFollowing", r -> {
            Account me = r.user();
            Store s = Store.get();
            return page(r, me, u -> s.follows(me.id, u.id));
        });
        get("friend/getFollowers", r -> {
            Account me = r.user();
            Store s = Store.get();
            return page(r, me, u -> s.follows(u.id, me.id) || s.blocks(me.id, u.id));
        });
        post("friend/blockFollower", r -> {
            Account me = r.user();
            Account other = other(r, me);
            Store s = Store.get();
            s.blocked.computeIfAbsent(me.id, k -> new HashSet<>()).add(other.id);
            s.following.getOrDefault(me.id, new HashSet<>()).remove(other.id);
            s.following.getOrDefault(other.id, new HashSet<>()).remove(me.id);
            return Reply.data(Json.obj("status", true, "friend_request_type", s.friendRequestType(me.id, other.id)));
        });
        post("friend/unblockFollower", r -> {
            Account me = r.user();
            Account other = other(r, me);
            Store.get().blocked.getOrDefault(me.id, new HashSet<>()).remove(other.id);
            return Reply.data(Json.obj("status", true, "friend_request_type", Store.get().friendRequestType(me.id, other.id)));
        });
        get("v2/profile/feed/{id}", r -> {
            Account me = r.user();
            Account u = Store.get().users.get(r.var("id", -1));
            if (u == null || Store.get().blocks(u.id, me.id) || Store.get().blocks(me.id, u.id)) throw Reply.error(Errors.USER_NOT_FOUND);
            long before = r.lng("date_from", Long.MAX_VALUE);
            List<FeedArea.Post> posts = FeedArea.posts(p -> p.userId == u.id && p.gtgId == 0 && p.created < before && !p.flaggedBy.contains(me.id));
            JsonArray out = new JsonArray();
            for (FeedArea.Post p : posts.subList(0, Math.min(ProfileArea.PAGE, posts.size()))) out.add(FeedArea.json(p, me));
            return Reply.data(out);
        });
    }

    /** One page of 12 users matching the test, by name, each wrapped as a friend; a page past the end answers an error. */
    private static Reply page(Req r, Account me, Predicate<Account> test) {
        List<Account> all = new ArrayList<>();
        for (Account u : Store.get().users.values()) if (u.id != me.id && test.test(u)) all.add(u);
        all.sort(Comparator.comparing((Account u) -> u.name.toLowerCase(Locale.ROOT)).thenComparingLong(u -> u.id));
        int pageNo = Math.max(r.num("page", 1), 1);
        int from = Math.min((pageNo - 1) * ProfileArea.PAGE, all.size());
        List<Account> page = all.subList(from, Math.min(from + ProfileArea.PAGE, all.size()));
        if (page.isEmpty() && pageNo > 1) throw Reply.error(Errors.GENERAL);
        JsonArray out = new JsonArray();
        for (Account u : page) {
            JsonObject user = user(u, me);
            out.add(Json.obj("friend", user, "friend_request_type", user.get("friend_request_type"), "id", u.id));
        }
        return Reply.data(out);
    }

    /** A user of the lists: the feed's user object plus country, gender and whether the viewer blocks them. */
    static JsonObject user(Account u, Account viewer) {
        JsonObject o = FeedArea.user(u, viewer);
        o.addProperty("country", o.get("country_name").getAsString());
        o.addProperty("country_code", u.countryCode);
        o.addProperty("gender", u.gender);
        o.addProperty("isBlocked", Store.get().blocks(viewer.id, u.id));
        return o;
    }

    private static Account other(Req r, Account me) {
        Account other = Store.get().users.get(r.lng("friend", -1));
        if (other == null || other.id == me.id) throw Reply.error(Errors.USER_NOT_FOUND);
        return other;
    }
}
