// Stand-in for Facebook's sign-in screen, which can't be had here: it answers the SDK's login
// request as Facebook would, when the person backs out or signs in. It lives in the SDK's package
// because the SDK builds its login results there. The people it signs in are what the stand-in
// Graph "me" endpoint (stubs.server.FacebookGraphArea) answers from.
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FacebookLoginStandIn {
    /** A Facebook person as the Graph API gives them. */
    public record Person(String id, String name, String email) {}

    private static final Map<String, Person> SIGNED_IN = new ConcurrentHashMap<>();

    private FacebookLoginStandIn() {}

    private static LoginClient.Request request(Intent loginScreen) {
        return loginScreen.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
    }

    /** The result Facebook's screen returns when the person backs out. */
    public static Intent cancelled(Intent loginScreen) {
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createCancelResult(request(loginScreen), "cancelled"));
    }

    /** The result Facebook's screen returns when the person signs in and grants what was asked. */
    public static Intent signedIn(Intent loginScreen, Person person) {
        LoginClient.Request request = request(loginScreen);
        String token = UUID.randomUUID().toString();
        SIGNED_IN.put(token, person);
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), person.id(), request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }

    /** The person an access token was given to, or null. */
    public static Person person(String accessToken) {
        return accessToken == null ? null : SIGNED_IN.get(accessToken);
    }
}
