// Part of the replacement server that stands in for the app's backend: group events, their subscribers and comments.
package stubs.server;

import static stubs.server.ApiServer.delete;
import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class GtgEventArea implements Area {
    public static final int CHALLENGE = 10;
    public static final int TRAINING = 11;
    private static final String[] DATE_INPUTS = {"yyyy-MM-d'T'HH:mm:ss", "yyyy-MM-d'T'HH:mm"};

    private static final class Event {
        final long id;
        final long groupId;
        final long creatorId;
        final long created = GtgArea.now();
        String name, description, objective;
        int type;
        long datetime;
        JsonObject photo;
        /** Subscribers: user id to the time of subscribing. */
        final Map<Long, Long> subscribers = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();

        Event(long id, long groupId, long creatorId) {
            this.id = id;
            this.groupId = groupId;
            this.creatorId = creatorId;
        }
    }

    private record Comment(long id, long userId, String body, long created) {}

    private static final Map<Long, Event> events = new LinkedHashMap<>();
    private static long nextId = 1;

    @Override
    public void reset() {
        events.clear();
        nextId = 1;
    }

    /** How many events of this type group groupId holds. */
    static int count(long groupId, int type) {
        int n = 0;
        for (Event e : events.values()) if (e.groupId == groupId && e.type == type) n++;
        return n;
    }

    @Override
    public void routes() {
        get("v2/mygtg/{gtg}/events", r -> {
            Account me = GtgArea.me(r);
            GtgGroup g = GtgArea.memberGroup(r, me);
            long before = r.lng("date_from", Long.MAX_VALUE);
            List<Event> list = new ArrayList<>(events.values());
            JsonArray data = new JsonArray();
            for (int i = list.size() - 1; i >= 0 && data.size() < ProfileArea.PAGE; i--) {
                Event e = list.get(i);
                if (e.groupId == g.id && e.created < before) data.add(json(e, me));
            }
            return Reply.data(data);
        });
        post("v2/mygtg/{gtg}/events", r -> {
            Account me = GtgArea.me(r);
            GtgGroup g = GtgArea.memberGroup(r, me);
            String name = r.str("name").trim();
            int type = r.num("event_type", 0);
            Long datetime = datetime(r.str("datetime").trim(), r.headers.get("timezone"));
            if (name.isEmpty() || (type != CHALLENGE && type != TRAINING) || datetime == null) throw Reply.error(Errors.INVALID_INPUT);
            Event e = new Event(nextId++, g.id, me.id);
            e.name = name;
            e.description = r.str("description").trim();
            e.objective = r.str("objective", name).trim();
            e.type = type;
            e.datetime = datetime;
            e.photo = GtgArea.photo("event" + e.id, r.files.get("photo"));
            events.put(e.id, e);
            for (GtgGroup.Member m : g.with(GtgGroup.ACCEPTED)) {
                if (m.userId != me.id) Store.get().notify(Store.get().users.get(m.userId), me, 54, Json.obj("post_id", e.id, "my_gtg_id", g.id, "gtg_name", g.name));
            }
            return Reply.data(json(e, me));
        });
        get("v2/mygtg/{gtg}/events/{event}", r -> {
            Account me = GtgArea.me(r);
            return Reply.data(json(event(r, me), me));
        });
        delete("v2/mygtg/{gtg}/events/{event}", r -> {
            Account me = GtgArea.me(r);
            Event e = event(r, me);
            if (e.creatorId != me.id && GtgArea.group(e.groupId).creatorId != me.id && !me.admin) throw Reply.error(Errors.GENERAL);
            events.remove(e.id);
            return Reply.data(Json.obj("status", true));
        });
        post("v2/mygtg/{gtg}/events/{event}/subscribe", r -> {
            Account me = GtgArea.me(r);
            Event e = event(r, me);
            if (e.subscribers.remove(me.id) == null) e.subscribers.put(me.id, GtgArea.now());
            return Reply.data(json(e, me));
        });
        get("v2/mygtg/{gtg}/events/{event}/subscribe", r -> {
            Account me = GtgArea.me(r);
            Event e = event(r, me);
            long before = r.lng("date_from", Long.MAX_VALUE);
            List<Map.Entry<Long, Long>> subs = new ArrayList<>(e.subscribers.entrySet());
            JsonArray data = new JsonArray();
            for (int i = subs.size() - 1; i >= 0 && data.size() < ProfileArea.PAGE; i--) {
                Map.Entry<Long, Long> s = subs.get(i);
                if (s.getValue() >= before) continue;
                Account u = Store.get().users.get(s.getKey());
                data.add(Json.obj("id", s.getValue(), "created", s.getValue(), "user", ProfileArea.profile(u, me),
                        "friend_request_type", u.id == me.id ? 0 : Store.get().friendRequestType(me.id, u.id)));
            }
            return Reply.data(data);
        });
        get("v2/mygtg/{gtg}/events/{event}/message", r -> {
            Account me = GtgArea.me(r);
            Event e = event(r, me);
            long before = r.lng("date_from", Long.MAX_VALUE);
            // The newest 12 comments older than date_from, oldest first: the app puts older pages in front.
            int end = 0;
            while (end < e.comments.size() && e.comments.get(end).created < before) end++;
            JsonArray data = new JsonArray();
            for (Comment c : e.comments.subList(Math.max(0, end - ProfileArea.PAGE), end)) data.add(comment(c));
            return Reply.data(data);
        });
        post("v2/mygtg/{gtg}/events/{event}/message", r -> {
            Account me = GtgArea.me(r);
            Event e = event(r, me);
            String body = r.str("body").trim();
            if (body.isEmpty()) throw Reply.error(Errors.INVALID_INPUT);
            Comment c = new Comment(Store.get().newId(), me.id, body, GtgArea.now());
            e.comments.add(c);
            return Reply.data(Json.obj("msg", "Comment sent", "mygtgeventmessage", comment(c), "user", ProfileArea.profile(me, me), "status", true));
        });
    }

    /** The event the path names, in a group me belongs to. */
    private static Event event(Req r, Account me) {
        GtgGroup g = GtgArea.memberGroup(r, me);
        Event e = events.get(r.var("event", 0));
        if (e == null || e.groupId != g.id) throw Reply.error(Errors.GENERAL);
        return e;
    }

    /** The event's date as sent ("yyyy-MM-d'T'HH:mm", with ":ss" for challenges) in the sender's time zone, in ms; null if unreadable. */
    private static Long datetime(String text, String zone) {
        for (String pattern : DATE_INPUTS) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            if (zone != null) in.setTimeZone(TimeZone.getTimeZone(zone));
            try {
                return in.parse(text).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    private static JsonObject json(Event e, Account viewer) {
        Store s = Store.get();
        Account c = s.users.get(e.creatorId);
        Account last = null;
        for (long id : e.subscribers.keySet()) if (id != viewer.id) last = s.users.get(id);
        return Json.obj("id", e.id, "name", e.name, "description", e.description, "objective", e.objective, "event_type", e.type,
                "datetime", e.datetime, "created", e.created, "subscribes", e.subscribers.size(), "comments", e.comments.size(),
                "subscribed", e.subscribers.containsKey(viewer.id), "is_event_creator", e.creatorId == viewer.id,
                "creator", Json.obj("id", c.id, "photo", c.photo, "name", c.name, "is_admin", c.admin),
                "photo", e.photo == null ? Json.obj("name", "", "width", 0, "height", 0) : e.photo, "myGtgId", e.groupId,
                "last_liked", last == null ? null : lastLiked(last));
    }

    /** The {first_name, last_name, user_id} summary of the latest subscriber. */
    private static JsonObject lastLiked(Account u) {
        int space = u.name.indexOf(' ');
        return Json.obj("first_name", space < 0 ? u.name : u.name.substring(0, space),
                "last_name", space < 0 ? "" : u.name.substring(space + 1), "user_id", u.id);
    }

    private static JsonObject comment(Comment c) {
        Account u = Store.get().users.get(c.userId());
        return Json.obj("id", c.id(), "body", c.body(), "created", c.created(), "creator", Json.obj("full_name", u.name, "city", u.city,
                "name", u.name, "country_name", GtgArea.countryName(u.countryCode), "photo", u.photo, "id", u.id, "is_admin", u.admin));
    }
}
