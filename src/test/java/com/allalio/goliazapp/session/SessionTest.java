/*
 * Session flows are run against the test server's Store: the splash with nothing stored, the
 * intro's buttons, registering, email login, the forgotten-password form, an expired token that is
 * refreshed or refused, and logout. Registering covers success, field checks, a taken email and
 * the terms link. Login covers success, and a wrong password followed by a right one across a
 * pause. Most checks look at both sides: the app's SessionManager and SPM token, and the Store's
 * users, sessions and push tokens. The next screen is read from the intent the app started, and
 * server replies from the latest dialog's texts.
 */
package com.allalio.goliazapp.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.session.intro.IntroActivity;
import com.allalio.goliazapp.session.login.view.LoginActivity;
import com.allalio.goliazapp.session.register.view.RegisterActivity;
import com.allalio.goliazapp.splash.view.SplashActivity;
import com.allalio.goliazapp.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;
import stubs.server.Store;

public class SessionTest extends AppTestSupport {

    /**
     * Fetched from DataManager on each call, so an assertion reads the manager as it is at that
     * moment.
     */
    private SessionManager session() {
        return DataManager.getManager(SessionManager.class);
    }

    /**
     * The action runs before polling begins, so an intent started at once or after a server reply
     * is caught either way. The one-element array lets the lambda keep the intent, since a
     * captured local must be effectively final.
     */
    private Intent startedAfter(Runnable action) {
        action.run();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The texts the latest dialog shows. */
    private static String dialogMessage() {
        StringBuilder texts = new StringBuilder();
        // A dialog must have been shown; its whole decor view is searched, so titles and button
        // labels come along with the message.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /**
     * Depth first: a view's own text goes before its children's, children in index order, each
     * text followed by a newline. Buttons are TextViews too, so callers check the result with
     * contains.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void startWithNothingStoredOpensTheIntro() {
        // No logIn runs here, so the splash starts with no stored login and routes to the intro.
        launch(SplashActivity.class, SplashActivity.getStartIntent(app));
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void introButtonsOpenLoginAndRegister() {
        IntroActivity intro = launch(IntroActivity.class, IntroActivity.Companion.getStartIntent(app));
        intro.findViewById(R.id.loginBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        intro.findViewById(R.id.registerBtn).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerStoresTheUserAndGoesToSplash() {
        RegisterActivity screen = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(screen, R.id.nameEt, "Dana");
        type(screen, R.id.emailEt, "dana@example.com");
        type(screen, R.id.passwordEt, "secret");
        Intent next = startedAfter(() -> screen.findViewById(R.id.registerBtn).performClick());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Success is checked on both sides: the Store has the account, the session holds its name,
        // and a login token is stored locally.
        assertNotNull(Store.get().byEmail("dana@example.com"));
        assertEquals("Dana", session().getUser().name);
        assertNotNull(SPM.getLoginToken());
    }

    @Test
    public void registerChecksItsFieldsBeforeSending() {
        RegisterActivity screen = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(screen, R.id.nameEt, "");
        type(screen, R.id.emailEt, "not-an-email");
        type(screen, R.id.passwordEt, "");
        // The count is taken just before the click. The errors are shown, nothing is started and
        // the count is unchanged, so the fields are checked before any request goes out.
        int users = Store.get().users.size();
        screen.findViewById(R.id.registerBtn).performClick();
        assertEquals(app.getString(R.string.activity_create_gtg_message_required), ((EditText) screen.findViewById(R.id.nameEt)).getError().toString());
        assertEquals(app.getString(R.string.activity_login_message_email_incorrect), ((EditText) screen.findViewById(R.id.emailEt)).getError().toString());
        assertEquals(app.getString(R.string.activity_create_gtg_message_required), ((EditText) screen.findViewById(R.id.passwordEt)).getError().toString());
        assertNull(nextStarted());
        assertEquals(users, Store.get().users.size());
    }

    @Test
    public void registerWithATakenEmailShowsTheServersError() {
        RegisterActivity screen = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(screen, R.id.nameEt, "Al");
        // This address already belongs to an account in the Store, the one the login tests use, so
        // the server refuses it.
        type(screen, R.id.emailEt, "a@a.com");
        type(screen, R.id.passwordEt, "x");
        screen.findViewById(R.id.registerBtn).performClick();
        // The reply is asynchronous, so the test waits for an AlertDialog before reading its
        // texts.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(dialogMessage().contains(app.getString(R.string.error_1002)));
        assertNull(session().getUser());
    }

    @Test
    public void termsLinkOpensTheWebPage() {
        RegisterActivity screen = launch(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        TextView agreement = screen.findViewById(R.id.agreementTv);
        // The agreement text must be a SpannableString; calling its first clickable span directly
        // opens the page without hitting the link's position on screen.
        ClickableSpan[] links = ((SpannableString) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("terms"));
    }

    @Test
    public void loginByEmailStoresTheSessionAndGoesToSplash() {
        LoginActivity screen = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(screen, R.id.emailEt, "a@a.com");
        type(screen, R.id.passwordEt, "a");
        Intent next = startedAfter(() -> screen.findViewById(R.id.loginBtn).performClick());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(session().isLoggedIn());
        assertEquals(Store.get().byEmail("a@a.com").id, session().getUser().id);
        // The token saved in SPM keys a live session in the Store.
        assertTrue(Store.get().sessions.containsKey(SPM.getLoginToken()));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheLoginError() {
        LoginActivity screen = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(screen, R.id.emailEt, "a@a.com");
        type(screen, R.id.passwordEt, "wrong");
        screen.findViewById(R.id.loginBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(dialogMessage().contains(app.getString(R.string.activity_login_message_login_error)));
        assertFalse(session().isLoggedIn());
        assertNull(nextStarted());
        // The right password, answered while the user has briefly left the screen, goes on when it is back.
        type(screen, R.id.passwordEt, "a");
        screen.findViewById(R.id.loginBtn).performClick();
        // Pausing right after the click lets the reply arrive while the screen is away. The test
        // waits until the session is logged in and done loading, and looks for the splash intent
        // only after the resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        await(() -> session().isLoggedIn() && !session().isLoading());
        Intent next = startedAfter(() -> InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen));
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordShowsItsConfirmation() {
        LoginActivity screen = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        screen.findViewById(R.id.forgotTv).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_text_forgot_email)).setText("b@b.com");
        form.findViewById(R.id.text_submit).performClick();
        String done = app.getString(R.string.activity_login_message_reset_password_success);
        // The identity check skips the form itself, so only a later dialog holding the success
        // message ends the wait.
        await(() -> ShadowDialog.getLatestDialog() != form && dialogMessage().contains(done));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetried() {
        logIn("a@a.com", "a");
        String first = SPM.getLoginToken();
        // The name changes on the server before the tokens expire, so seeing the new name shows
        // the user request was answered after the refresh.
        Store.get().byEmail("a@a.com").name = "Alice M.";
        ApiServer.expireTokens();
        session().requestUser();
        // The wait ends on either outcome, so a failed refresh shows up as the failing isLoggedIn
        // assertion.
        await(() -> "Alice M.".equals(session().getUser().name) || !session().isLoggedIn());
        assertTrue(session().isLoggedIn());
        assertNotEquals(first, SPM.getLoginToken());
        assertTrue(Store.get().sessions.containsKey(SPM.getLoginToken()));
    }

    @Test
    public void aRefusedRefreshLogsOut() {
        logIn("a@a.com", "a");
        // With no refresh token left in the Store, the refresh is refused; the app then logs out
        // and clears its stored token.
        Store.get().refreshTokens.clear();
        ApiServer.expireTokens();
        session().requestUser();
        await(() -> !session().isLoggedIn() && SPM.getLoginToken() == null);
    }

    @Test
    public void logoutClearsTheUserAndTheServerSession() {
        logIn("a@a.com", "a");
        // The token is read while SPM still holds it. A push token is set locally, and the Store's
        // push tokens are checked after the logout too.
        String token = SPM.getLoginToken();
        SPM.setPNToken(app, "device-push-token");
        session().logout(null, true);
        await(() -> !session().isLoggedIn());
        assertFalse(Store.get().sessions.containsKey(token));
        assertFalse(Store.get().pushTokens.containsKey("device-push-token"));
    }
}
