/*
 * Drives request tasks against the stub server and checks what reaches the listener. Each test
 * builds an RT for a request code and sets paths, parameters, images or the JWT. It then either
 * sends the task and waits on a recording listener, or queues it in TaskManager. The listener's
 * tag carries the outcome: the success code, the cancelled code or the server's error code.
 */
package com.allalio.goliazapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.Account;
import stubs.server.Store;

/** The request rules every call to the server rests on: paths, methods, bodies, the JWT header and errors. */
public class RequestTaskTest extends AppTestSupport {

    /** Records what the app's listener is told. */
    static class Heard implements RequestTask.IRequestListener {
        /**
         * Integer.MIN_VALUE means no completion yet; await polls until onCompleted replaces it.
         */
        JSONObject response;
        int tag = Integer.MIN_VALUE;

        @Override public void onPre(int requestCode) {}
        @Override public void onCompletedAsync(int requestCode, JSONObject response) {}

        @Override
        public void onCompleted(int requestCode, JSONObject response, int tag) {
            this.response = response;
            this.tag = tag;
        }

        Heard await() {
            AppTestSupport.await(() -> tag != Integer.MIN_VALUE);
            return this;
        }
    }

    /**
     * Attaches a fresh recorder, executes the task and blocks until it completes, so each call
     * gets its own result.
     */
    private Heard send(RequestTask task) {
        Heard heard = new Heard();
        task.setRequestListener(heard).execute();
        return heard.await();
    }

    @Test
    public void extraPathsFillTheEmptySlotsAndGetParamsGoInTheQuery() throws Exception {
        logIn("a@a.com", "a");
        Account bruno = Store.get().byEmail("b@b.com");
        // The first word of the name fills the path slot and page=1 goes in the query; the search
        // must return that account first.
        Heard search = send(new RT(app, RT.FRIEND_SEARCH).setExtraPaths(bruno.name.split(" ")[0]).setParams("page", 1));
        assertEquals(RequestTask.CODE_SUCCESS, search.tag);
        assertEquals(bruno.id, search.response.getJSONArray("data").getJSONObject(0).getLong("id"));

        Heard other = send(new RT(app, RT.PROFILE_GET_OTHER_PROFILE_ID).setExtraPaths(bruno.id));
        assertEquals(bruno.name, other.response.getJSONObject("data").getString("name"));
    }

    @Test
    public void postSendsAFormAndImagesGoAsMultipart() throws Exception {
        logIn("a@a.com", "a");
        Account alice = Store.get().byEmail("a@a.com");
        // A POST form with these fields changes the stored account directly, as the name and city
        // checks show.
        Heard change = send(new RT(app, RT.PROFILE_CHANGE_PROFILE).setParams("name", "Alice B", "birthdate", "1990-05-04", "city", "Nice", "bio", "runs"));
        assertTrue(change.response.getJSONObject("data").getBoolean("status"));
        assertEquals("Alice B", alice.name);
        assertEquals("Nice", alice.city);

        File photo = new File(app.getCacheDir(), "me.png");
        // The file holds 11 bytes, and the multipart upload must store all 11 under the name the
        // server returns.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        Heard upload = send(new RT(app, RT.PROFILE_UPLOAD_USER_PHOTO).setImages("photo", photo));
        String name = upload.response.getJSONObject("data").getJSONObject("user").getString("photo");
        assertEquals(name, alice.photo);
        assertEquals(11, Store.get().media.get(name).bytes().length);
    }

    @Test
    public void theJwtGoesOnEveryRequestButLoginRefreshResetAndRegister() {
        // These five codes leave the Authorization header out even when a JWT is set.
        for (int code : new int[]{RT.AUTH_LOGIN, RT.AUTH_LOGIN_FACEBOOK, RT.AUTH_RESET_PASSWORD, RT.AUTH_REFRESH, RT.REGISTER_USER}) {
            RT rt = new RT(app, code);
            rt.setJWT("token");
            assertNull(String.valueOf(code), rt.getHeaderParams().get("Authorization"));
        }
        for (int code : new int[]{RT.AUTH_LOGOUT, RT.PROFILE_GET_USER, RT.FRIEND_SEARCH}) {
            RT rt = new RT(app, code);
            rt.setJWT("token");
            // Every other code sends the token with a JWT prefix.
            assertEquals("JWT token", rt.getHeaderParams().get("Authorization"));
        }
    }

    @Test
    public void aServerErrorReachesTheListenerWithItsCode() throws Exception {
        // A wrong password fails with server code 1001, which arrives both as the tag and inside
        // the response's e object, and no session starts.
        Heard login = send(new RT(app, RT.AUTH_LOGIN).setParams("email", "a@a.com", "password", "nope"));
        assertEquals(1001, login.tag);
        assertEquals(1001, login.response.getJSONObject("e").getInt("code"));
        assertFalse(DataManager.getManager(SessionManager.class).isLoggedIn());
    }

    @Test
    public void cancelledTasksTellTheirListenersAndTheQueueMovesOn() {
        logIn("a@a.com", "a");
        Heard first = new Heard();
        Heard second = new Heard();
        TaskManager.newTask(new RT(app, RT.PROFILE_GET_USER).setRequestListener(first), 1);
        TaskManager.newTask(new RT(app, RT.PROFILE_GET_NOTIFICATIONS).setParams("page", 1).setRequestListener(second), 2);
        // Cancelling by id 1 drops the first task, so running the next one serves the second and
        // the first never succeeds.
        TaskManager.cancelTasks(1);
        TaskManager.executeNextTask();
        second.await();
        assertEquals(RequestTask.CODE_SUCCESS, second.tag);
        assertNull(first.response);
        assertTrue(first.tag != RequestTask.CODE_SUCCESS);

        Heard queued = new Heard();
        TaskManager.newTask(new RT(app, RT.PROFILE_GET_USER).setRequestListener(queued), 3);
        // With no ids, every queued task is cancelled and its listener is told with the cancelled
        // code.
        TaskManager.cancelTasks();
        queued.await();
        assertEquals(RequestTask.CODE_CANCELLED, queued.tag);

        // A held task leaves the hold stack when queued, so it is not queued to run a second time.
        TaskManager.notifyTaskFinish(null);
        Heard held = new Heard();
        TaskManager.holdTask(new RT(app, RT.PROFILE_GET_USER).setRequestListener(held), 4);
        TaskManager.newTaskFromHold(4, false);
        TaskManager.executeNextTask();
        assertEquals(RequestTask.CODE_SUCCESS, held.await().tag);
        TaskManager.notifyTaskFinish(null);
        // Asking the hold for id 4 again after it ran must queue nothing.
        TaskManager.newTaskFromHold(4, false);
        assertFalse(TaskManager.has(4));
    }
}
