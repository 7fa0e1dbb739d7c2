// Part of the replacement server that stands in for the app's backend: who signed up with whose referral code.
package stubs.server;

import static stubs.server.ApiServer.get;

import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

public final class ReferralsArea implements Area {
    private static final class State {
        /** Referred user id to the id of the user whose code they used. */
        final Map<Long, Long> referredBy = new HashMap<>();

        State(Store store) {
            Account a = store.byEmail("a@a.com"), c = store.byEmail("c@c.com");
            if (a != null && c != null) referredBy.put(c.id, a.id);
        }
    }

    private static final StoreBound<State> STATE = new StoreBound<>(State::new);

    @Override
    public void reset() {
        STATE.reset();
    }

    @Override
    public void routes() {
        get("profile/referrals", r -> {
            Account me = r.user();
            JsonArray list = new JsonArray();
            for (Account u : Store.get().users.values()) {
                if (STATE.get().referredBy.getOrDefault(u.id, -1L) == me.id) list.add(ProfileArea.brief(u));
            }
            return Reply.data(list);
        });
    }

    /** Records that newUser signed up with a referral code; an unknown or own code changes nothing. */
    public static boolean refer(Account newUser, String code) {
        if (code == null || code.isBlank() || STATE.get().referredBy.containsKey(newUser.id)) return false;
        for (Account u : Store.get().users.values()) {
            if (u.id != newUser.id && u.referralCode().equalsIgnoreCase(code.trim())) {
                STATE.get().referredBy.put(newUser.id, u.id);
                return true;
            }
        }
        return false;
    }
}
