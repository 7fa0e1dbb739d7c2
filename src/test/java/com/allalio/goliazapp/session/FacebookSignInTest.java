package com.allalio.goliazapp.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.onboarding.onboarding_one.view.OnboardingOneActivity;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.session.login.view.LoginActivity;
import com.allalio.goliazapp.session.models.FacebookGraphResult;
import com.allalio.goliazapp.session.register.view.RegisterActivity;
import com.allalio.goliazapp.splash.view.SplashActivity;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.FacebookLoginStandIn;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.Store;

/** Facebook sign-in through the served SDK; Facebook itself is the stand-in in stubs/. */
public class FacebookSignInTest extends AppTestSupport {

    /**
     * The host's part: the SDK asks each connection for chunked streaming, which Android's
     * HttpURLConnection applies only to a request body, while the JDK's then writes a body even
     * for a GET and fails ("cannot write to a URLConnection if doOutput=false"). So the SDK's
     * connections are opened here as Android treats a GET, without the streaming mode.
     * robolectric.properties names it for every test, so that all run in one sandbox.
     */
    @Implements(GraphRequest.class)
    public static class AndroidGraphConnection {
        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "FBAndroidSDK." + FacebookSdk.getSdkVersion());
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            return connection;
        }
    }

    @Before
    public void startFacebookSdk() {
        // The system starts the SDK's provider, which the manifest declares.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.allalio.goliazapp.FacebookInitProvider");
        // The SDK's Graph requests go to the stand-in Graph endpoint on this machine.
        FacebookSdk.setFacebookDomain("facebook.example");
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

    /** Signs in as the person on Facebook's screen and returns the next screen the app starts, which covers the login screen. */
    private Intent signIn(String id, String name, String email) {
        ActivityController<LoginActivity> shown = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        LoginActivity screen = shown.get();
        ShadowActivity.IntentForResult login = tapFacebook(screen);
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK,
                FacebookLoginStandIn.signedIn(login.intent, new FacebookLoginStandIn.Person(id, name, email)));
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        shown.pause();
        return next[0];
    }

    @Test
    public void aKnownPersonSignsInWithCode1() {
        Intent next = signIn("fb-501", "Al", "a@a.com");
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DataManager.getManager(SessionManager.class).isLoggedIn());
        assertEquals("fb-501", Store.get().byEmail("a@a.com").facebookUid);
    }

    @Test
    public void anUnknownPersonRegistersWithTheirDataAndGoesOnToOnboarding() {
        int users = Store.get().users.size();
        Intent next = signIn("fb-502", "Nova Lind", "nova@example.com");
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        FacebookGraphResult data = next.getParcelableExtra(RegisterActivity.EXTRA_RESULT_FB);
        assertEquals("Nova Lind", data.name);
        assertEquals("nova@example.com", data.email);
        assertEquals("fb-502", data.uid);
        assertFalse(DataManager.getManager(SessionManager.class).isLoggedIn());
        assertEquals(users, Store.get().users.size());

        launch(RegisterActivity.class, next).findViewById(R.id.registerBtn).performClick();
        Intent[] splash = new Intent[1];
        await(() -> (splash[0] = nextStarted()) != null);
        assertEquals(SplashActivity.class.getName(), splash[0].getComponent().getClassName());
        Account u = Store.get().byFacebook("fb-502");
        assertEquals("Nova Lind", u.name);
        assertEquals("nova@example.com", u.email);
        assertEquals(u.id, DataManager.getManager(SessionManager.class).getUser().id);
        launch(SplashActivity.class, splash[0]);
        assertEquals(OnboardingOneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
