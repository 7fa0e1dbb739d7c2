package com.allalio.goliazapp.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.session.login.view.LoginActivity;
import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.FacebookLoginStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/** Facebook sign-in through the served SDK; Facebook itself is the stand-in in stubs/. */
public class FacebookSignInTest extends AppTestSupport {

    @Before
    public void startFacebookSdk() {
        // The system starts the SDK's provider, which the manifest declares.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.allalio.goliazapp.FacebookInitProvider");
    }

    /** Taps the Facebook button and returns the SDK's request to Facebook's sign-in screen. */
    private ShadowActivity.IntentForResult tapFacebook(LoginActivity screen) {
        screen.findViewById(R.id.facebookBtn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(login.intent, nextStarted());
        return login;
    }

    @Test
    public void aCancelledSignInChangesNothing() {
        LoginActivity screen = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        ShadowActivity.IntentForResult login = tapFacebook(screen);
        int users = Store.get().users.size();
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, FacebookLoginStandIn.cancelled(login.intent));
        await(() -> true);
        assertNull(nextStarted());
        assertFalse(DataManager.getManager(SessionManager.class).isLoggedIn());
        assertEquals(users, Store.get().users.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
