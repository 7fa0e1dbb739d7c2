package com.allalio.goliazapp.gtg;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;

import stubs.server.ApiServer;
import stubs.server.Store;

/** What the group tests share: signing in through the app, hosting a page, and another member's call to the server. */
abstract class GtgTestSupport extends AppTestSupport {

    /** Puts the seed user in a public group before the app signs in; the server joins it on its first group call. */
    static void inPublicGroup(String email, long groupId) {
        Store.get().byEmail(email).gtgId = groupId;
    }

    /** Hosts a page of the group pager the way the pager does, in a plain screen. */
    static <F extends Fragment> F host(F fragment) {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Another member's form POST to /api/<path>/, made with that member's own session. */
    static void postAs(String email, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        String token = Store.get().openSession(Store.get().byEmail(email)).token;
        Request request = new Request.Builder().url("https://" + ApiServer.HOST + "/api/" + path + "/")
                .header("Authorization", "JWT " + token).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) throw new AssertionError(response.code());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
