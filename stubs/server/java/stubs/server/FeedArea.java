// Part of the replacement server that stands in for the app's backend: the feed, posts, likes and comments.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class FeedArea implements Area {
    public record Comment(long id, long userId, String text, long created) {}

    public record Like(long id, long userId, long created) {}

    /** One post. Challenge cards (challengeId > 0) take their likes from the challenge's subscribers. */
    public static final class Post {
        public final long id = Store.get().newId();
        public final long userId;
        public final int type;
        public long created = now();
        public long gtgId;
        public long challengeId;
        public String title;
        public String comment = "";
        public String photo = "";
        public int photoWidth;
        public int photoHeight;
        public boolean threeMoons;
        public JsonObject activity;
        public HistoryArea.Record record;
        public final Map<Long, Like> likes = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        public final Set<Long> flaggedBy = new HashSet<>();

        Post(long userId, int type, String title) {
            this.userId = userId;
            this.type = type;
            this.title = title;
        }
    }

    private static final String[] PAGES = {"following", "coach", "elite", "me"};
    private static final List<Post> POSTS = new ArrayList<>();
    private static long lastTime;
    static Account coach;

    public FeedArea() {
        reset();
    }

    @Override
    public void reset() {
        POSTS.clear();
        HistoryArea.clear();
        Store s = Store.get();
        coach = s.addUser("Coach", null, "");
        coach.admin = true;
        coach.photo = Placeholder.png("coach.png", 0x2E7D32, 128, 128);
        Post hello = addPost(coach, 0, "Welcome to the new season", "Pick a challenge on the Training tab and share your first workout.", null, 0);
        hello.created -= 3 * 86_400_000L;
        List<Account> seed = new ArrayList<>(s.users.values());
        long day = 86_400_000L;
        seedRecord(seed.get(0), 5 * day, "exo", PtSeed.PUSHUPS, "32 Push-ups", 70, 32, 1);
        seedRecord(seed.get(0), 4 * day, "wod", 101, "Morning burner", 540, 0, 0);
        seedRecord(seed.get(0), 2 * day, "exo", PtSeed.PUSHUPS, "40 Push-ups", 85, 40, 1);
        seedRecord(seed.get(1), 6 * day, "run", PtSeed.RUN, "5 km run", 1620, 5000, 0);
        seedRecord(seed.get(1), 3 * day, "audio", 201, "Plank Challenge", 600, 0, 2);
        seedRecord(seed.get(1), day, "weight", 401, "Strength 5x5", 0, 60, 0);
        seedRecord(seed.get(2), 2 * day, "strength", 300, "Push-up level test", 0, 3, 0);
        seedRecord(seed.get(2), day / 2, "exo", 5, "Plank", 95, 0, 3);
        seed.get(0).points = 420;
        seed.get(1).points = 610;
        seed.get(2).points = 180;
        ChallengeArea.seed();
    }

    private static void seedRecord(Account u, long ago, String category, long activityId, String title, int time, int value, int typeExo) {
        Post p = addActivityPost(u, Json.obj("category", category, "id", activityId, "title", title, "time", time, "value", value,
                "type_exo", typeExo, "subtype", value > 0 ? 1 : 2));
        p.created -= ago;
        p.record.created = p.created;
    }

    @Override
    public void routes() {
        get("v2/feed", r -> {
            Account me = r.user();
            JsonObject o = new JsonObject();
            for (int i = 0; i < PAGES.length; i++) {
                List<Post> all = page(me, i, Long.MAX_VALUE);
                o.add(PAGES[i], Json.obj("count", all.size(), "data", posts(all.subList(0, Math.min(all.size(), ProfileArea.PAGE)), me)));
            }
            JsonObject campaign = CampaignArea.takeFor(me);
            if (campaign != null) o.add("campaign", campaign);
            return Reply.json(200, o);
        });
        get("v2/feed/{page}", r -> {
            Account me = r.user();
            int i = List.of(PAGES).indexOf(r.vars.get("page"));
            if (i < 0) throw Reply.error(Errors.INVALID_INPUT);
            List<Post> all = page(me, i, r.lng("date_from", Long.MAX_VALUE));
            return Reply.data(posts(all.subList(0, Math.min(all.size(), ProfileArea.PAGE)), me));
        });
        get("feed/Post/{id}", r -> {
            Account me = r.user();
            return Reply.data(Json.arr(List.of(json(visible(r.var("id", 0), me), me))));
        });
        post("feed/postLike", r -> {
            Account me = r.user();
            Post p = visible(r.lng("post", 0), me);
            if (p.challengeId > 0) return ChallengeArea.toggle(me, p.challengeId);
            boolean liked = p.likes.remove(me.id) == null;
            if (liked) {
                p.likes.put(me.id, new Like(Store.get().newId(), me.id, now()));
                Account owner = Store.get().users.get(p.userId);
                if (owner != null && owner.id != me.id) Store.get().notify(owner, me, p.type == 101 ? 11 : 5, notice(p, owner));
            }
            return Reply.data(Json.obj("status", true, "liked", liked, "likes", likes(p).size()));
        });
        get("feed/getPostComments/{id}", r -> {
            Account me = r.user();
            Post p = visible(r.var("id", 0), me);
            int page = Math.max(r.num("page", 1), 1);
            int end = Math.max(p.comments.size() - (page - 1) * ProfileArea.PAGE, 0);
            JsonArray results = new JsonArray();
            Store s = Store.get();
            for (Comment c : p.comments.subList(Math.max(end - ProfileArea.PAGE, 0), end)) {
                Account u = s.users.get(c.userId());
                results.add(Json.obj("pk", c.id(), "user_id", c.userId(), "user_name", u == null ? "" : u.name, "user_photo", u == null ? "" : u.photo,
                        "user_is_admin", u != null && u.admin, "comment", c.text(), "added_since", c.created()));
            }
            return Reply.json(200, Json.obj("count", p.comments.size(), "page", page, "results", results));
        });
        post("feed/createPostComment", r -> {
            Account me = r.user();
            Post p = visible(r.lng("post", 0), me);
            String text = r.str("comment").trim();
            if (text.isEmpty()) throw Reply.error(Errors.INVALID_INPUT);
            Set<Long> earlier = new HashSet<>();
            for (Comment c : p.comments) earlier.add(c.userId());
            p.comments.add(new Comment(Store.get().newId(), me.id, text, now()));
            earlier.add(p.userId);
            earlier.remove(me.id);
            Account owner = Store.get().users.get(p.userId);
            for (long id : earlier) {
                Account to = Store.get().users.get(id);
                if (to != null && owner != null) Store.get().notify(to, me, 8, notice(p, owner));
            }
            return Reply.data(Json.obj("status", true));
        });
        post("feed/postRemove", r -> {
            Account me = r.user();
            Post p = visible(r.lng("pk", 0), me);
            if (p.userId != me.id && !me.admin) throw Reply.error(Errors.GENERAL);
            POSTS.remove(p);
            if (p.record != null) p.record.postId = 0;
            return Reply.data(true);
        });
        post("feed/post/flag", r -> {
            Account me = r.user();
            Post p = visible(r.lng("pk", 0), me);
            if (p.userId == me.id) throw Reply.error(Errors.INVALID_INPUT);
            p.flaggedBy.add(me.id);
            return Reply.data(Json.obj("status", true));
        });
        get("feed/post/{id}/likes", r -> {
            Account me = r.user();
            Post p = visible(r.var("id", 0), me);
            long before = r.lng("date_from", Long.MAX_VALUE);
            List<Like> all = new ArrayList<>(likes(p).values());
            JsonArray out = new JsonArray();
            Store s = Store.get();
            for (int i = all.size() - 1; i >= 0 && out.size() < ProfileArea.PAGE; i--) {
                Like l = all.get(i);
                Account u = s.users.get(l.userId());
                if (l.created() >= before || u == null) continue;
                JsonObject user = user(u, me);
                out.add(Json.obj("id", l.id(), "created", l.created(), "user", user, "friend_request_type", user.get("friend_request_type")));
            }
            return Reply.data(out);
        });
    }

    /**
     * Stores a saved record as a feed post of its owner and as a history record. Keys of activity (all optional):
     * category (wod, exo, audio, strength, run, cycling, weight; default exo), id (the exercise, workout, audio or
     * strength id), title, time (s), value, value_1 (unbroken), subtype, type_exo, label, label_singular, pace, weight,
     * is_pb (computed from the owner's earlier records of the same activity when absent), is_three_moons, feed_type
     * and history_type (the app's activity types; derived from category when absent), comment, photo (a stored media
     * name), photo_width, photo_height. Returns the post; post.record is the history record.
     */
    public static Post addActivityPost(Account u, JsonObject activity) {
        HistoryArea.Record rec = HistoryArea.add(u, activity);
        Post p = addPost(u, rec.feedType, rec.title, str(activity, "comment"), Json.obj("is_pb", rec.pb, "original_id", rec.id,
                "id", rec.activityId, "time", rec.time, "value", rec.value, "value_1", rec.value1, "label", rec.label,
                "label_singular", rec.labelSingular, "subtype", rec.subtype), 0);
        p.threeMoons = rec.threeMoons;
        p.photo = str(activity, "photo");
        p.photoWidth = activity.has("photo_width") ? activity.get("photo_width").getAsInt() : 0;
        p.photoHeight = activity.has("photo_height") ? activity.get("photo_height").getAsInt() : 0;
        p.record = rec;
        p.created = rec.created;
        rec.postId = p.id;
        return p;
    }

    /** Stores a post; gtgId > 0 keeps it out of the main feed (a group post). */
    public static Post addPost(Account author, int type, String title, String comment, JsonObject activity, long gtgId) {
        Post p = new Post(author.id, type, title);
        p.comment = comment == null ? "" : comment;
        p.activity = activity;
        p.gtgId = gtgId;
        POSTS.add(p);
        return p;
    }

    public static Post find(long id) {
        for (Post p : POSTS) if (p.id == id) return p;
        return null;
    }

    /** Every stored post, newest first. */
    public static List<Post> posts(Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : POSTS) if (filter.test(p)) out.add(p);
        out.sort((a, b) -> Long.compare(b.created, a.created));
        return out;
    }

    /** The post as the app's FeedPost reads it, for viewer. */
    public static JsonObject json(Post p, Account viewer) {
        Map<Long, Like> likes = likes(p);
        Account author = Store.get().users.get(p.userId);
        JsonObject o = Json.obj("id", p.id, "created", p.created, "datetime", p.created, "activity_type", p.type, "title", p.title,
                "comment", p.comment, "photo", p.photo, "photo_width", p.photoWidth, "photo_height", p.photoHeight,
                "likes", likes.size(), "comments", p.comments.size(), "liked", likes.containsKey(viewer.id),
                "is_three_moons", p.threeMoons, "user", user(author, viewer),
                "activity", p.activity == null ? Json.obj("is_pb", false, "original_id", -1, "id", -1, "time", 0, "value", 0,
                        "value_1", 0, "label", "", "label_singular", "", "subtype", -1) : p.activity);
        if (p.challengeId > 0) o.add("challenge", ChallengeArea.json(p.challengeId, viewer, false));
        List<Like> order = new ArrayList<>(likes.values());
        for (int i = order.size() - 1; i >= 0; i--) {
            Account u = Store.get().users.get(order.get(i).userId());
            if (u == null || u.id == viewer.id) continue;
            int sp = u.name.indexOf(' ');
            o.add("last_liked", Json.obj("first_name", sp < 0 ? u.name : u.name.substring(0, sp), "last_name", sp < 0 ? "" : u.name.substring(sp + 1), "user_id", u.id));
            break;
        }
        return o;
    }

    /** The user object of posts and likes: the short profile plus the viewer's relation and level. */
    public static JsonObject user(Account u, Account viewer) {
        JsonObject o = ProfileArea.brief(u);
        o.addProperty("friend_request_type", u.id == viewer.id ? 0 : Store.get().friendRequestType(viewer.id, u.id));
        o.addProperty("level", 1 + u.points / 1000);
        o.addProperty("points", u.points);
        return o;
    }

    /** A clock in ms that never repeats, so date_from paging has a strict order. */
    static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static Map<Long, Like> likes(Post p) {
        return p.challengeId > 0 ? ChallengeArea.subscribers(p.challengeId) : p.likes;
    }

    private static JsonObject notice(Post p, Account owner) {
        return Json.obj("post_id", p.id, "post_user_id", owner.id, "post_user_name", owner.name, "activity_name", p.title, "activity_type", p.type);
    }

    private static JsonArray posts(List<Post> list, Account viewer) {
        JsonArray a = new JsonArray();
        for (Post p : list) a.add(json(p, viewer));
        return a;
    }

    private static Post visible(long id, Account me) {
        Post p = find(id);
        Store s = Store.get();
        if (p == null || s.blocks(p.userId, me.id) || s.blocks(me.id, p.userId)) throw Reply.error(Errors.GENERAL);
        return p;
    }

    private static List<Post> page(Account me, int page, long before) {
        Store s = Store.get();
        return posts(p -> {
            Account a = s.users.get(p.userId);
            if (a == null || p.gtgId > 0 || p.created >= before || p.flaggedBy.contains(me.id) || s.blocks(me.id, a.id) || s.blocks(a.id, me.id)) return false;
            return switch (page) {
                case 0 -> s.follows(me.id, a.id);
                case 1 -> a.admin;
                case 2 -> !a.admin && (p.threeMoons || p.activity != null && p.activity.has("is_pb") && p.activity.get("is_pb").getAsBoolean());
                default -> a.id == me.id;
            };
        });
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
