// Part of the replacement server that stands in for the app's backend: profiles, photos, notifications and onboarding.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ProfileArea implements Area {
    public static final int PAGE = 12;
    private static final String[] LEVELS = {"", "Beginner", "Intermediate", "Advanced", "Athlete"};
    private static final String[] GOALS = {"", "Lose weight", "Get fit", "Gain muscles"};
    private static final String[] RANKS = {"Rookie", "Regular", "Committed", "Elite", "Legend"};
    private static final String[] DATE_INPUTS = {"yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy"};

    @Override
    public void routes() {
        get("profile/getProfile/{id?}", r -> {
            Account me = r.user();
            long id = r.var("id", r.lng("user_id", 0));
            Account u = id > 0 ? Store.get().users.get(id) : me;
            if (u == null) throw Reply.error(Errors.USER_NOT_FOUND);
            return Reply.data(profile(u, me));
        });
        post("profile/changeProfile", r -> {
            Account me = r.user();
            String name = r.str("name").trim();
            String country = r.str("country").trim().toUpperCase();
            if (name.isEmpty()) throw Reply.error(Errors.INVALID_INPUT);
            if (!country.isEmpty() && !Arrays.asList(Locale.getISOCountries()).contains(country)) throw Reply.error(Errors.INVALID_INPUT);
            String birthdate = serverDate(r.str("birthdate").trim());
            me.name = name;
            me.birthdate = birthdate;
            me.city = r.str("city").trim();
            me.bio = r.str("bio").trim();
            if (!country.isEmpty()) me.countryCode = country.toLowerCase();
            return Reply.data(Json.obj("status", true));
        });
        post("profile/uploadUserPhoto", r -> {
            Account me = r.user();
            Req.Upload photo = r.files.get("photo");
            if (photo == null || photo.bytes().length == 0) throw Reply.error(Errors.INVALID_INPUT);
            String name = MediaArea.store("user" + me.id, photo);
            me.photo = name;
            return Reply.data(Json.obj("user", Json.obj("photo", name)));
        });
        get("profile/getNotifications", r -> {
            Account me = r.user();
            List<Store.Notice> mine = new ArrayList<>();
            for (Store.Notice n : Store.get().notices) if (n.to == me.id) mine.add(0, n);
            int from = Math.max(r.num("page", 1) - 1, 0) * PAGE;
            JsonArray page = new JsonArray();
            for (Store.Notice n : mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE, mine.size()))) {
                n.read = true;
                page.add(notice(n, me));
            }
            return Reply.data(page);
        });
        post("profile/onboarding", r -> {
            Account me = r.user();
            if (me.onboardingComplete) throw Reply.error(Errors.ONBOARDING_DONE);
            String gender = r.str("gender");
            String theme = r.str("theme");
            int level = r.num("fitness_level", 0);
            int goal = r.num("fitness_goal", 0);
            if (!gender.matches("[mf]") || !theme.matches("light|dark") || level < 1 || level > 4 || goal < 1 || goal > 3) {
                throw Reply.error(Errors.GENERAL);
            }
            me.gender = gender;
            me.theme = theme;
            me.fitnessLevel = level;
            me.fitnessGoal = goal;
            if (r.lng("gtg_id", 0) > 0) me.gtgId = r.lng("gtg_id", 0);
            me.onboardingComplete = true;
            return Reply.data(Json.obj("status", true));
        });
    }

    /** The full profile object of u as seen by viewer. */
    public static JsonObject profile(Account u, Account viewer) {
        Store s = Store.get();
        boolean own = u.id == viewer.id;
        String code = u.referralCode();
        JsonObject o = Json.obj(
                "id", u.id, "name", u.name, "photo", u.photo, "gender", u.gender, "theme", u.theme,
                "country", countryName(u.countryCode), "country_code", u.countryCode, "city", u.city, "bio", u.bio,
                "birthdate", u.birthdate, "gtg_id", u.gtgId, "gtg_creator", u.gtgCreator,
                "notification_counter", own ? s.unread(u.id) : 0,
                "friend_request_type", own ? 0 : s.friendRequestType(viewer.id, u.id),
                "referral_code", code, "referral_link", "https://" + ApiServer.HOST + "/invite/" + code,
                "fitness_level", u.fitnessLevel, "fitness_level_label", label(LEVELS, u.fitnessLevel),
                "fitness_goal", u.fitnessGoal, "fitness_goal_label", label(GOALS, u.fitnessGoal),
                "is_onboarding_complete", u.onboardingComplete,
                "level", 1 + u.points / 1000, "rank", u.rank, "rank_label", label(RANKS, u.rank),
                "points", u.points, "workouts", u.workouts, "training_time", u.trainingTime,
                "training_since", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(u.created)),
                "num_followers", s.followerCount(u.id), "is_admin", u.admin,
                "subscription_info", Json.obj("is_subscription_active", u.subscriptionActive,
                        "had_subscription", u.hadSubscription, "start", u.subscriptionStart, "end", u.subscriptionEnd));
        if (!own) o.addProperty("isBlocked", s.blocks(viewer.id, u.id));
        return o;
    }

    /** The short user object of lists: id, name, photo, city, country and admin flag. */
    public static JsonObject brief(Account u) {
        return Json.obj("id", u.id, "name", u.name, "photo", u.photo, "city", u.city,
                "country_name", countryName(u.countryCode), "is_admin", u.admin);
    }

    private static JsonObject notice(Store.Notice n, Account me) {
        Store s = Store.get();
        Account from = s.users.get(n.from);
        JsonObject o = Json.obj("id", n.id, "notification_type", n.type, "created_date", n.created,
                "plus_notification_counter", 0, "activity_name", "", "activity_id", 0, "activity_type", 0);
        if (from != null) {
            o.addProperty("from_user_id", from.id);
            o.addProperty("from_user", from.name);
            o.addProperty("name", from.name);
            o.addProperty("photo", from.photo);
            JsonObject friend = brief(from);
            // The notices list sends no photo for a user who has none, and the app then shows its default picture.
            if (from.photo.isEmpty()) friend.add("photo", JsonNull.INSTANCE);
            o.add("user", Json.obj("friend_request_type", s.friendRequestType(me.id, from.id), "id", from.id, "friend", friend));
        }
        n.extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static String serverDate(String text) {
        if (text.isEmpty()) return null;
        for (String pattern : DATE_INPUTS) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            try {
                Date d = in.parse(text);
                if (in.format(d).equals(text)) return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
            } catch (ParseException ignored) {
            }
        }
        throw Reply.error(Errors.INVALID_INPUT);
    }

    private static String countryName(String code) {
        return code.isEmpty() ? "" : new Locale("", code.toUpperCase()).getDisplayCountry(Locale.ENGLISH);
    }

    private static String label(String[] labels, int i) {
        return i >= 0 && i < labels.length ? labels[i] : "";
    }
}
