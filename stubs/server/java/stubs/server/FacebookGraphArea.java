// Stand-in for Facebook's Graph API, which can't be had here: "me" answers with the person whom
// the stand-in sign-in screen (FacebookLoginStandIn) gave the access token.
package stubs.server;

import static stubs.server.ApiServer.get;

import com.facebook.login.FacebookLoginStandIn;

public final class FacebookGraphArea implements Area {
    @Override
    public void routes() {
        get("/{version}/me", r -> {
            FacebookLoginStandIn.Person p = FacebookLoginStandIn.person(r.str("access_token", null));
            if (p == null) throw Reply.json(400, Json.obj("error", Json.obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
            return Reply.json(200, Json.obj("id", p.id(), "name", p.name(), "email", p.email(), "locale", "en_US",
                    "picture", Json.obj("data", Json.obj("url", "https://graph.facebook.example/" + p.id() + "/picture"))));
        });
    }
}
