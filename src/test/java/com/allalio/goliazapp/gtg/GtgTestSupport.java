package com.allalio.goliazapp.gtg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.MainConfig;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;
import stubs.server.Store;

/** What the group tests share: signing in through the app, hosting a page, and another member's call to the server. */
abstract class GtgTestSupport extends AppTestSupport {

    /** Puts the seed user in a public group before the app signs in; the server joins it on its first group call. */
    static void inPublicGroup(String email, long groupId) {
        Store.get().byEmail(email).gtgId = groupId;
    }

    /** The main screen as the splash opens it, the profile held as after sign-in, with its Groups tab tapped once the Feed tab has loaded (and its campaign pop-up gone). */
    MainActivity openGroupsTab() {
        ProfileManager profile = DataManager.getManager(ProfileManager.class).requestProfile();
        await(() -> profile.getUserProfile() != null);
        MainActivity main = launch(MainActivity.class, MainConfig.Companion.getStartIntent(app, -1, null));
        closeCampaignPopUp();
        main.findViewById(R.id.item_gtg).performClick();
        return main;
    }

    static final String SUPPORT = "Questions, tips and company: the team trains with you.", PORTO = "Early runs by the river.";

    /** Signs in and opens the Groups tab on its group's pages, once their overview shows the group's description and the toolbar its name. */
    MainActivity groupPages(String email, String password, String description) {
        logIn(email, password);
        MainActivity main = openGroupsTab();
        await(() -> main.findViewById(R.id.gtgViewPager) != null && texts(main.findViewById(R.id.gtgViewPager)).contains(description));
        String name = PORTO.equals(description) ? "Porto Runners" : "Support group (en)";
        await(() -> name.contentEquals(((TextView) main.findViewById(R.id.gtgToolbar).findViewById(R.id.title_tv)).getText()));
        return main;
    }

    /** Hosts a page of the group pager the way the pager does, in a plain screen. */
    static <F extends Fragment> F host(F fragment) {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Another member's GET of /api/<path>/: the server's answer as text. */
    static String getAs(String email, String path) {
        String token = Store.get().openSession(Store.get().byEmail(email)).token;
        Request request = new Request.Builder().url("https://" + ApiServer.HOST + "/api/" + path + "/")
                .header("Authorization", "JWT " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The latest dialog's window. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Every text shown in v, joined by newlines. */
    static String texts(View v) {
        StringBuilder text = new StringBuilder();
        if (v instanceof TextView && v.isShown()) text.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text.append(texts(((ViewGroup) v).getChildAt(i)));
        return text.toString();
    }

    /** Taps the view in root that shows this text, or the nearest one around it that takes taps. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** The list row in root that shows this text. */
    static View rowWith(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        if (v == null) throw new AssertionError("no row with \"" + text + "\" in " + texts(root));
        return v;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A small PNG on the device, as the photo picker hands one back. */
    File png() {
        File file = new File(app.getCacheDir(), "picked.png");
        try {
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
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
