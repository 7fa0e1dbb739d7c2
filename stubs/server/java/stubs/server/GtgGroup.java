// Part of the replacement server that stands in for the app's backend: one training group and its members.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GtgGroup {
    static final int PUBLIC = 1, PRIVATE = 2, HIDDEN = 3;
    static final int PENDING = 1, ACCEPTED = 2, DENIED = 3;

    static final class Member {
        final long id;
        final long userId;
        int status;

        Member(long id, long userId, int status) {
            this.id = id;
            this.userId = userId;
            this.status = status;
        }
    }

    record Report(long userId, String message, long created) {}

    final long id;
    final long creatorId;
    final long created;
    String name;
    String description;
    String language;
    String countryCode;
    int privacy;
    boolean official;
    JsonObject photo;
    final Map<Long, Member> members = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();

    GtgGroup(long id, long creatorId, long created) {
        this.id = id;
        this.creatorId = creatorId;
        this.created = created;
    }

    /** Adds u with the given status, or sets the status of u's membership. */
    Member put(Account u, int status) {
        Member m = members.computeIfAbsent(u.id, k -> new Member(Store.get().newId(), u.id, status));
        m.status = status;
        return m;
    }

    int status(long userId) {
        Member m = members.get(userId);
        return m == null ? 0 : m.status;
    }

    List<Member> with(int status) {
        List<Member> list = new ArrayList<>();
        for (Member m : members.values()) if (m.status == status) list.add(m);
        return list;
    }
}
