// Part of the replacement server that stands in for the app's backend: training groups, membership, members, reports and the group feed.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;
import static stubs.server.ApiServer.put;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class GtgArea implements Area {
    public static final int LEVEL_TOO_LOW = 3603;
    public static final int IN_A_GROUP = 3604;
    /** The activity type of the post that welcomes a new member into the group feed. */
    public static final int WELCOME = 101;
    private static final int MIN_LEVEL = 20;
    private static final String[][] SUPPORT = {{"74", "de", "DE"}, {"75", "en", "GB"}, {"72", "es", "ES"},
            {"73", "fr", "FR"}, {"6", "it", "IT"}, {"38", "pt", "PT"}};
    private static final Map<Long, GtgGroup> groups = new LinkedHashMap<>();
    private static long nextGroupId;
    private static long lastStamp;

    public GtgArea() {
        reset();
    }

    @Override
    public void reset() {
        groups.clear();
        nextGroupId = 100;
        Store s = Store.get();
        Account staff = s.addUser("Support Team", "support@mail.example", "");
        staff.admin = true;
        for (String[] g : SUPPORT) {
            GtgGroup group = seed(Long.parseLong(g[0]), staff, "Support group (" + g[1] + ")", g[1], g[2], GtgGroup.PUBLIC);
            group.official = true;
            group.description = "Questions, tips and company: the team trains with you.";
        }
        staff.gtgId = 75;
        seed(nextGroupId++, s.byEmail("b@b.com"), "Porto Runners", "pt", "PT", GtgGroup.PRIVATE).description = "Early runs by the river.";
    }

    private static GtgGroup seed(long id, Account creator, String name, String language, String country, int privacy) {
        GtgGroup g = new GtgGroup(id, creator.id, now());
        g.name = name;
        g.language = language;
        g.countryCode = country;
        g.privacy = privacy;
        groups.put(id, g);
        g.put(creator, GtgGroup.ACCEPTED);
        creator.gtgId = id;
        creator.gtgCreator = true;
        return g;
    }

    @Override
    public void routes() {
        get("v2/mygtg/group", r -> {
            Account me = me(r);
            return Reply.data(list(r, me, r.str("search")));
        });
        get("v2/mygtg/group/{id}", r -> {
            Account me = me(r);
            String id = r.vars.get("id");
            // The paged search puts its text where the group id goes, so a page param or a non-number means a search.
            if (r.params.containsKey("page") || !id.matches("\\d+")) return Reply.data(list(r, me, id));
            return Reply.data(json(group(Long.parseLong(id)), me));
        });
        post("v2/mygtg/group", r -> {
            Account me = me(r);
            if (level(me) < MIN_LEVEL) throw Reply.error(LEVEL_TOO_LOW);
            if (mine(me) != null) throw Reply.error(IN_A_GROUP);
            String name = r.str("name").trim();
            String country = r.str("country").trim().toUpperCase();
            int privacy = r.num("gtg_privacy_type", 0);
            if (name.isEmpty() || privacy < GtgGroup.PUBLIC || privacy > GtgGroup.PRIVATE || !isCountry(country)) throw Reply.error(Errors.INVALID_INPUT);
            GtgGroup g = new GtgGroup(nextGroupId++, me.id, now());
            g.name = name;
            g.description = r.str("description").trim();
            g.language = r.headers.getOrDefault("accept-language", "en").replaceAll("[^A-Za-z].*", "").toLowerCase();
            g.countryCode = country;
            g.privacy = privacy;
            g.photo = photo("gtg" + g.id, r.files.get("photo"));
            groups.put(g.id, g);
            join(g, me, GtgGroup.ACCEPTED, me);
            return Reply.data(Json.obj("status", true, "msg", "Group created", "mygtg", json(g, me),
                    "user", Json.obj("notification_counter", Store.get().unread(me.id), "points", me.points, "level", level(me))));
        });
        put("v2/mygtg/group/{id}", r -> {
            Account me = me(r);
            GtgGroup g = group(r.var("id", 0));
            if (g.creatorId != me.id && !me.admin) throw Reply.error(Errors.GENERAL);
            String name = r.str("name", g.name).trim();
            String country = r.str("country", g.countryCode).trim().toUpperCase();
            Req.Upload upload = r.files.get("photo");
            if (name.isEmpty() || !isCountry(country)) throw Reply.error(Errors.INVALID_INPUT);
            if (upload != null && level(me) < MIN_LEVEL && !me.admin) throw Reply.error(LEVEL_TOO_LOW);
            g.name = name;
            g.countryCode = country;
            g.description = r.str("description", g.description).trim();
            if (me.admin && r.has("is_official")) g.official = Boolean.parseBoolean(r.str("is_official"));
            if (upload != null) g.photo = photo("gtg" + g.id, upload);
            return Reply.data(json(g, me));
        });
        post("v2/mygtg/subscribe", r -> {
            Account me = r.user();
            GtgGroup g = group(r.lng("my_gtg", 0));
            if (mine(me) != null) throw Reply.error(IN_A_GROUP);
            if (g.privacy == GtgGroup.HIDDEN) throw Reply.error(Errors.GENERAL);
            GtgGroup.Member m = join(g, me, g.privacy == GtgGroup.PUBLIC ? GtgGroup.ACCEPTED : GtgGroup.PENDING, me);
            return Reply.data(Json.obj("id", m.id, "status", true, "mygtg", json(g, me), "my_gtg_id", g.id,
                    "user", ProfileArea.profile(me, me), "msg", m.status == GtgGroup.PENDING ? "Request sent" : "Welcome"));
        });
        post("v2/mygtg/unsubscribe", r -> {
            Account me = r.user();
            GtgGroup.Member m = mine(me);
            GtgGroup g = groups.get(r.lng("my_gtg", r.lng("gtg_id", me.gtgId)));
            if (m == null || g == null || g.id != me.gtgId) throw Reply.error(IN_A_GROUP);
            if (g.creatorId == me.id) {
                // The creator leaves only a group left to nobody else, and that group ends with it.
                if (g.official || g.with(GtgGroup.ACCEPTED).size() > 1) throw Reply.error(IN_A_GROUP);
                groups.remove(g.id);
                for (GtgGroup.Member other : g.members.values()) leave(Store.get().users.get(other.userId), g);
            }
            g.members.remove(me.id);
            leave(me, g);
            return Reply.data(Json.obj("status", true));
        });
        post("v2/mygtg/{gtg}/flag", r -> {
            Account me = me(r);
            GtgGroup g = group(r.var("gtg", 0));
            String message = r.str("message").trim();
            if (!message.isEmpty()) g.reports.add(new GtgGroup.Report(me.id, message, now()));
            return Reply.data(Json.obj("status", !message.isEmpty()));
        });
        get("v2/mygtg/{gtg}/users", r -> {
            Account me = me(r);
            GtgGroup g = memberGroup(r, me);
            boolean pending = r.str("filter_type").equals("pending");
            if (pending && g.creatorId != me.id && !me.admin) throw Reply.error(Errors.GENERAL);
            List<GtgGroup.Member> list = g.with(pending ? GtgGroup.PENDING : GtgGroup.ACCEPTED);
            Map<Long, Account> users = Store.get().users;
            list.sort(Comparator.comparing((GtgGroup.Member m) -> users.get(m.userId).name.toLowerCase()).thenComparing(m -> m.id));
            if (!pending) list = page(list, r.num("page", 1));
            JsonArray data = new JsonArray();
            for (GtgGroup.Member m : list) data.add(member(g, m, me));
            return Reply.data(data);
        });
        post("v2/mygtg/{gtg}/actions", r -> {
            Account me = me(r);
            GtgGroup g = memberGroup(r, me);
            if (g.creatorId != me.id && !me.admin) throw Reply.error(Errors.GENERAL);
            GtgGroup.Member m = g.members.get(r.lng("user_id", 0));
            int status = r.num("status", 0);
            if (m == null || m.status != GtgGroup.PENDING || (status != GtgGroup.ACCEPTED && status != GtgGroup.DENIED)) {
                throw Reply.error(Errors.INVALID_INPUT);
            }
            Account u = Store.get().users.get(m.userId);
            if (status == GtgGroup.ACCEPTED) join(g, u, status, me);
            else {
                m.status = status;
                leave(u, g);
            }
            return Reply.data(member(g, m, me));
        });
        get("v2/mygtg/{gtg}/feed", r -> {
            Account me = me(r);
            GtgGroup g = memberGroup(r, me);
            long before = r.lng("date_from", Long.MAX_VALUE);
            // The group's own posts (welcomes) and its members' activity posts, newest first.
            JsonArray data = new JsonArray();
            for (FeedArea.Post p : FeedArea.posts(p -> p.created < before && !p.flaggedBy.contains(me.id)
                    && (p.gtgId == g.id || p.gtgId == 0 && p.challengeId == 0 && g.status(p.userId) == GtgGroup.ACCEPTED))) {
                if (data.size() == ProfileArea.PAGE) break;
                data.add(FeedArea.json(p, me));
            }
            return Reply.data(data);
        });
    }

    /** The signed-in account, its group membership brought up to date. */
    static Account me(Req r) {
        Account me = r.user();
        mine(me);
        return me;
    }

    /**
     * u's pending or accepted membership in the group u.gtgId names, or null (and u.gtgId 0). A public group
     * picked at onboarding sets gtg_id with no membership yet: the first group call joins it.
     */
    static GtgGroup.Member mine(Account u) {
        GtgGroup g = groups.get(u.gtgId);
        GtgGroup.Member m = g == null ? null : g.members.get(u.id);
        if (g != null && m == null && g.privacy == GtgGroup.PUBLIC) return join(g, u, GtgGroup.ACCEPTED, u);
        if (m == null || m.status == GtgGroup.DENIED) {
            u.gtgId = 0;
            u.gtgCreator = false;
            return null;
        }
        return m;
    }

    /** The group the path's {gtg} names, if me is an accepted member of it (or staff). */
    static GtgGroup memberGroup(Req r, Account me) {
        GtgGroup g = group(r.var("gtg", 0));
        if (g.status(me.id) != GtgGroup.ACCEPTED && !me.admin) throw Reply.error(Errors.GENERAL);
        return g;
    }

    static GtgGroup group(long id) {
        GtgGroup g = groups.get(id);
        if (g == null) throw Reply.error(Errors.GENERAL);
        return g;
    }

    /** Puts u into g with this status; the creator hears of it (55 joined, 56 asks to join) unless the creator did it. */
    private static GtgGroup.Member join(GtgGroup g, Account u, int status, Account actor) {
        GtgGroup.Member m = g.put(u, status);
        u.gtgId = g.id;
        u.gtgCreator = g.creatorId == u.id;
        Account creator = Store.get().users.get(g.creatorId);
        JsonObject extra = Json.obj("my_gtg_id", g.id, "gtg_name", g.name);
        if (status == GtgGroup.ACCEPTED) {
            String title = "Welcome " + u.name.split(" ")[0] + " to " + g.name + "!";
            extra.addProperty("post_id", FeedArea.addPost(u, WELCOME, title, "", null, g.id).id);
            extra.addProperty("activity_type", WELCOME);
        }
        if (creator.id != actor.id) Store.get().notify(creator, u, status == GtgGroup.ACCEPTED ? 55 : 56, extra);
        return m;
    }

    private static void leave(Account u, GtgGroup g) {
        if (u.gtgId != g.id) return;
        u.gtgId = 0;
        u.gtgCreator = false;
    }

    /** The group list: official groups (filter_type=official), or the visible groups matching search, 12 a page. */
    private static JsonArray list(Req r, Account me, String search) {
        boolean official = r.str("filter_type").equals("official");
        String q = search.trim().toLowerCase();
        List<GtgGroup> found = new ArrayList<>();
        for (GtgGroup g : groups.values()) {
            if (official ? g.official && g.privacy == GtgGroup.PUBLIC
                    : g.privacy != GtgGroup.HIDDEN && (g.name + " " + g.description + " " + countryName(g.countryCode)).toLowerCase().contains(q)) {
                found.add(g);
            }
        }
        found.sort(Comparator.comparing((GtgGroup g) -> !g.official).thenComparing(g -> -g.with(GtgGroup.ACCEPTED).size()).thenComparing(g -> g.id));
        JsonArray data = new JsonArray();
        for (GtgGroup g : official ? found : page(found, r.num("page", 1))) data.add(json(g, me));
        return data;
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(page - 1, 0) * ProfileArea.PAGE;
        return list.subList(Math.min(from, list.size()), Math.min(from + ProfileArea.PAGE, list.size()));
    }

    /** The group as viewer sees it. */
    static JsonObject json(GtgGroup g, Account viewer) {
        Account c = Store.get().users.get(g.creatorId);
        int status = g.status(viewer.id);
        JsonArray photos = new JsonArray();
        if (g.photo != null) photos.add(g.photo);
        return Json.obj("id", g.id, "name", g.name, "photos", photos, "description", g.description, "language", g.language,
                "gtg_privacy_type", g.privacy, "country", g.countryCode, "country_name", countryName(g.countryCode),
                "language_country", g.language + "_" + g.countryCode, "is_official", g.official,
                "created", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(g.created)),
                "is_gtg_creator", g.creatorId == viewer.id, "creator", Json.obj("id", c.id, "photo", c.photo, "name", c.name),
                "total_members", g.with(GtgGroup.ACCEPTED).size(), "maturity", g.created,
                "is_pending", status == GtgGroup.PENDING, "member_status", status,
                "counter_challenges", GtgEventArea.count(g.id, GtgEventArea.CHALLENGE),
                "counter_training_sessions", GtgEventArea.count(g.id, GtgEventArea.TRAINING));
    }

    private static JsonObject member(GtgGroup g, GtgGroup.Member m, Account viewer) {
        Account u = Store.get().users.get(m.userId);
        return Json.obj("id", m.id, "user", ProfileArea.profile(u, viewer), "status", m.status, "my_gtg_id", g.id,
                "friend_request_type", u.id == viewer.id ? 0 : Store.get().friendRequestType(viewer.id, u.id));
    }

    /** Whether u is an accepted member of the group u.gtgId names (not merely pending): the group leaderboard's pool. */
    public static boolean accepted(Account u) {
        GtgGroup.Member m = mine(u);
        return m != null && m.status == GtgGroup.ACCEPTED;
    }

    /** The level the profile reports for u. */
    static int level(Account u) {
        return 1 + u.points / 1000;
    }

    /** A time in ms that no earlier call returned, so date_from cursors never tie. */
    static long now() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    /** Stores an uploaded image and returns the Photo object the app reads ({name, width, height}), or null. */
    static JsonObject photo(String prefix, Req.Upload upload) {
        if (upload == null || upload.bytes().length == 0) return null;
        int width = 0, height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload.bytes()));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (java.io.IOException ignored) {
            // not an image the JDK reads: kept with no size
        }
        return Json.obj("name", MediaArea.store(prefix, upload), "width", width, "height", height);
    }

    private static boolean isCountry(String code) {
        return Arrays.asList(Locale.getISOCountries()).contains(code);
    }

    static String countryName(String code) {
        return code.isEmpty() ? "" : new Locale("", code).getDisplayCountry(Locale.ENGLISH);
    }
}
