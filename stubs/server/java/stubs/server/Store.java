// Part of the replacement server that stands in for the app's backend: the shared in-memory state.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
    public static final class Session {
        public final long userId;
        public final String token = Account.randomToken();
        public final String refreshToken = Account.randomToken();
        public boolean expired;

        Session(long userId) {
            this.userId = userId;
        }
    }

    private record Rotation(Session next, long at) {}

    public record Push(long userId, String name, String version) {}

    public record Media(String type, byte[] bytes) {}

    public static final class Notice {
        public final long id;
        public final long to;
        public final long from;
        public final int type;
        public final long created;
        public final JsonObject extra;
        public boolean read;

        Notice(long id, long to, long from, int type, long created, JsonObject extra) {
            this.id = id;
            this.to = to;
            this.from = from;
            this.type = type;
            this.created = created;
            this.extra = extra;
        }
    }

    private static Store current = new Store();

    public final Map<Long, Account> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, Session> refreshTokens = new HashMap<>();
    private final Map<String, Rotation> rotated = new HashMap<>();
    public final Map<String, Push> pushTokens = new HashMap<>();
    public final Map<String, Media> media = new HashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final Map<Long, Set<Long>> following = new HashMap<>();
    public final Map<Long, Set<Long>> blocked = new HashMap<>();
    private long nextId = 1;
    private long lastNoticeTime;

    public static Store get() {
        return current;
    }

    static void reset() {
        current = new Store();
    }

    private Store() {
        Account a = seed("Alice Martin", "a@a.com", "a", "fr", "Lyon", "f", 2, 2);
        Account b = seed("Bruno Costa", "b@b.com", "b", "pt", "Porto", "m", 3, 3);
        seed("Chloe Smith", "c@c.com", "c", "gb", "Leeds", "f", 1, 1);
        follow(b, a);
    }

    private Account seed(String name, String email, String password, String country, String city, String gender, int level, int goal) {
        Account u = addUser(name, email, password);
        u.countryCode = country;
        u.city = city;
        u.gender = gender;
        u.fitnessLevel = level;
        u.fitnessGoal = goal;
        u.onboardingComplete = true;
        return u;
    }

    public long newId() {
        return nextId++;
    }

    public Account addUser(String name, String email, String password) {
        Account u = new Account(newId(), name, email);
        u.setPassword(password);
        users.put(u.id, u);
        return u;
    }

    public Account byEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (Account u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public Account byFacebook(String uid) {
        if (uid == null || uid.isBlank()) return null;
        for (Account u : users.values()) if (uid.equals(u.facebookUid)) return u;
        return null;
    }

    public Session openSession(Account u) {
        Session s = new Session(u.id);
        sessions.put(s.token, s);
        refreshTokens.put(s.refreshToken, s);
        return s;
    }

    public void closeSession(Session s) {
        sessions.remove(s.token);
        refreshTokens.remove(s.refreshToken);
    }

    /**
     * Swaps a refresh token for a new session. A token already swapped in the last 30 s gives that
     * same new session, so requests that hit 403 together all get through; otherwise null.
     */
    public Session refresh(String refreshToken) {
        Rotation r = rotated.get(refreshToken);
        if (r != null) return System.currentTimeMillis() - r.at < 30_000 && !r.next.expired && sessions.containsKey(r.next.token) ? r.next : null;
        Session old = refreshTokens.get(refreshToken);
        if (old == null || !users.containsKey(old.userId)) return null;
        closeSession(old);
        Session next = openSession(users.get(old.userId));
        rotated.put(refreshToken, new Rotation(next, System.currentTimeMillis()));
        return next;
    }

    public Account userOf(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null || s.expired ? null : users.get(s.userId);
    }

    public void registerPush(Account u, String token, String name, String version) {
        if (token != null && !token.isEmpty()) pushTokens.put(token, new Push(u.id, name, version));
    }

    public boolean follows(long a, long b) {
        return following.getOrDefault(a, Set.of()).contains(b);
    }

    public boolean blocks(long a, long b) {
        return blocked.getOrDefault(a, Set.of()).contains(b);
    }

    /** The relation as the app reads it: 4 blocked, 1 following, 2 followed by them only, 7 none. */
    public int friendRequestType(long viewer, long other) {
        if (blocks(viewer, other)) return 4;
        if (follows(viewer, other)) return 1;
        return follows(other, viewer) ? 2 : 7;
    }

    public int followerCount(long id) {
        int n = 0;
        for (Set<Long> s : following.values()) if (s.contains(id)) n++;
        return n;
    }

    public void follow(Account from, Account to) {
        if (following.computeIfAbsent(from.id, k -> new HashSet<>()).add(to.id)) notify(to, from, 1, new JsonObject());
    }

    public Notice notify(Account to, Account from, int type, JsonObject extra) {
        lastNoticeTime = Math.max(System.currentTimeMillis(), lastNoticeTime + 1);
        Notice n = new Notice(newId(), to.id, from == null ? 0 : from.id, type, lastNoticeTime, extra);
        notices.add(n);
        return n;
    }

    public int unread(long userId) {
        int n = 0;
        for (Notice x : notices) if (x.to == userId && !x.read) n++;
        return n;
    }
}
