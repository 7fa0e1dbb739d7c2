// Part of the replacement server that stands in for the app's backend: the group chat, paged by date.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class GtgChatArea implements Area {
    private static final int LIMIT = 100;

    private record Message(long id, long groupId, long userId, String body, long created) {}

    /** Every group's messages, oldest first. */
    private static final List<Message> messages = new ArrayList<>();

    @Override
    public void reset() {
        messages.clear();
    }

    @Override
    public void routes() {
        // Oldest first in every answer: without new=1, the newest `limit` before date_from; with new=1, the oldest `limit` after it.
        get("v2/mygtg/{gtg}/messages", r -> {
            Account me = GtgArea.me(r);
            GtgGroup g = GtgArea.memberGroup(r, me);
            int limit = Math.max(1, r.num("limit", LIMIT));
            boolean newer = r.num("new", 0) == 1;
            long from = r.lng("date_from", newer ? 0 : Long.MAX_VALUE);
            List<Message> found = new ArrayList<>();
            for (Message m : messages) {
                if (m.groupId == g.id && (newer ? m.created > from : m.created < from)) found.add(m);
            }
            found = newer ? found.subList(0, Math.min(limit, found.size())) : found.subList(Math.max(0, found.size() - limit), found.size());
            JsonArray data = new JsonArray();
            for (Message m : found) data.add(json(m));
            return Reply.data(data);
        });
        post("v2/mygtg/{gtg}/messages", r -> {
            Account me = GtgArea.me(r);
            GtgGroup g = GtgArea.memberGroup(r, me);
            String body = r.str("body").trim();
            if (body.isEmpty()) throw Reply.error(Errors.INVALID_INPUT);
            Message m = new Message(Store.get().newId(), g.id, me.id, body, GtgArea.now());
            messages.add(m);
            return Reply.data(Json.obj("msg", "Message sent", "mygtgmessage", json(m),
                    "user", Json.obj("notificationCounter", Store.get().unread(me.id), "level", GtgArea.level(me), "points", me.points), "status", true));
        });
    }

    private static JsonObject json(Message m) {
        Account u = Store.get().users.get(m.userId);
        return Json.obj("id", m.id, "title", "", "body", m.body, "created", m.created, "creator", Json.obj("fullName", u.name,
                "city", u.city, "name", u.name, "countryName", GtgArea.countryName(u.countryCode), "photo", u.photo, "id", u.id));
    }
}
