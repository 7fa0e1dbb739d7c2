// Stand-in for Facebook's sign-in screen, which can't be had here: it answers the SDK's login
// request as Facebook would when the person backs out. It lives in the SDK's package because the
// SDK builds its login results there.
package com.facebook.login;

import android.content.Intent;

public final class FacebookLoginStandIn {
    private FacebookLoginStandIn() {}

    private static LoginClient.Request request(Intent loginScreen) {
        return loginScreen.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
    }

    /** The result Facebook's screen returns when the person backs out. */
    public static Intent cancelled(Intent loginScreen) {
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createCancelResult(request(loginScreen), "cancelled"));
    }
}
