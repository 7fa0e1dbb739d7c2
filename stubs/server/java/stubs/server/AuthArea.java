// Part of the replacement server that stands in for the app's backend: sign-up, sign-in, tokens and push tokens.
package stubs.server;

import static stubs.server.ApiServer.post;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class AuthArea implements Area {
    /**
     * At least one character that is neither whitespace nor "@", then "@", then a domain with at
     * least one dot.
     */
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    /** Facebook sign-ins of people it doesn't know, answered 1099: access token to Facebook id. */
    private static final StoreBound<Map<String, String>> UNKNOWN_SIGN_INS = new StoreBound<>(s -> new HashMap<>());

    @Override
    public void routes() {
        post("auth/login", r -> {
            // An unknown email and a wrong password get the same error.
            Account u = Store.get().byEmail(r.str("email"));
            if (u == null || !u.checkPassword(r.str("password"))) throw Reply.error(Errors.WRONG_CREDENTIALS);
            Store.get().registerPush(u, r.str("token"), r.str("name"), r.str("version"));
            return signedIn(u);
        });
        post("auth/loginFacebook", r -> {
            Store s = Store.get();
            // The Facebook id is tried first. The email is tried only when no account carries that
            // id.
            Account u = s.byFacebook(r.str("uid"));
            if (u == null) u = s.byEmail(r.str("email"));
            if (u == null) {
                // The login screen's call gets 1099 and the app opens its register screen, whose
                // Register sends the same sign-in (the same access token) again: that one signs up.
                String uid = r.str("uid");
                // Trace: the first call with token T and uid U stores T→U and answers 1099. A
                // second call with the same T and U removes that entry and falls through to create
                // the account. A blank uid, or a token first seen now, always answers 1099.
                if (uid.isBlank() || !uid.equals(UNKNOWN_SIGN_INS.get().remove(r.str("access_token")))) {
                    UNKNOWN_SIGN_INS.get().put(r.str("access_token"), uid);
                    throw Reply.error(Errors.FACEBOOK_UNKNOWN);
                }
                // The empty password leaves the new account without password sign-in.
                u = s.addUser(r.str("name"), r.str("email"), "");
            }
            // This also links the uid to an account found by email, so the next Facebook sign-in
            // finds it by uid.
            if (r.has("uid")) u.facebookUid = r.str("uid");
            s.registerPush(u, r.str("push_token"), r.str("push_name"), r.str("push_version"));
            return signedIn(u);
        });
        post("auth/logout", r -> {
            Account u = r.user();
            Store s = Store.get();
            // Only the session of the bearer token that made this request is closed.
            s.closeSession(s.sessions.get(r.token()));
            Store.Push push = s.pushTokens.get(r.str("token"));
            // The push token is dropped only if it is registered to the caller, so one user cannot
            // unregister another user's device.
            if (push != null && push.userId() == u.id) s.pushTokens.remove(r.str("token"));
            return Reply.data(new JsonObject());
        });
        post("auth/resetPassword", r -> {
            Account u = Store.get().byEmail(r.str("email"));
            if (u == null) throw Reply.error(Errors.UNKNOWN_EMAIL);
            // The reply carries only the email. The token stays on the account.
            u.resetToken = Account.randomToken();
            return Reply.data(Json.obj("email", u.email));
        });
        post("auth/refresh", r -> {
            Store.Session fresh = Store.get().refresh(r.str("refresh_token"));
            // Answered 401 whenever the store gives no session for the refresh token.
            if (fresh == null) throw Reply.error(401, Errors.BAD_TOKEN);
            return Reply.data(Json.obj("token", fresh.token, "refresh_token", fresh.refreshToken));
        });
        post("register/user", r -> {
            Store s = Store.get();
            String name = r.str("name").trim();
            String email = r.str("email").trim();
            // Name and email are trimmed before checking. The name must be non-empty and the email
            // must match EMAIL.
            if (name.isEmpty() || !email.matches(EMAIL)) throw Reply.error(Errors.INVALID_INPUT);
            if (s.byEmail(email) != null) throw Reply.error(Errors.EMAIL_TAKEN);
            Account u = s.addUser(name, email, r.str("password"));
            s.registerPush(u, r.str("push_token"), r.str("push_name"), r.str("push_version"));
            return signedIn(u);
        });
        post("mobile/register", r -> {
            Account u = r.user();
            // Without a push token there is nothing to register, so the request is rejected.
            if (!r.has("token")) throw Reply.error(Errors.INVALID_INPUT);
            Store.get().registerPush(u, r.str("token"), r.str("name"), r.str("version"));
            return Reply.data(Json.obj("status", true));
        });
    }

    private static Reply signedIn(Account u) {
        // Each sign-in opens a new session. The profile in the reply is the user's own view of
        // themself.
        Store.Session s = Store.get().openSession(u);
        return Reply.data(Json.obj("token", s.token, "refresh_token", s.refreshToken, "user", ProfileArea.profile(u, u)));
    }
}
