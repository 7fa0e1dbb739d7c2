// Part of the replacement server that stands in for the app's backend: the campaign handed once to each user in the feed, and its page.
package stubs.server;

import static stubs.server.ApiServer.get;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public final class CampaignArea implements Area {
    private static final String TITLE = "Summer of Moves";
    private static final String TEXT = "Join the summer challenge and win a training plan.";
    private static final Set<Long> SHOWN = new HashSet<>();
    private static String photo;

    public CampaignArea() {
        reset();
    }

    @Override
    public void reset() {
        SHOWN.clear();
        photo = Placeholder.png("campaign_1.png", 0xC62828, 720, 1280);
    }

    @Override
    public void routes() {
        get("/campaign/1", r -> {
            String html = "<html><body><h1>" + TITLE + "</h1><p>" + TEXT + "</p></body></html>";
            return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }

    /** The campaign for u the first time the feed asks for it, afterwards null. */
    static JsonObject takeFor(Account u) {
        if (!SHOWN.add(u.id)) return null;
        return Json.obj("photo_name", photo, "title", TITLE, "subtitle", "New season", "url", "https://" + ApiServer.HOST + "/campaign/1/",
                "text", TEXT, "bottom_title", "Open", "text_color", "#FFFFFF");
    }
}
