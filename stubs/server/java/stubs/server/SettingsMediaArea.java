// Part of the replacement server that stands in for the app's backend: the media lists of the settings screens (exercise videos, audio workouts).
package stubs.server;

import static stubs.server.ApiServer.get;

import com.google.gson.JsonArray;

public final class SettingsMediaArea implements Area {
    @Override
    public void routes() {
        get("activity/exo/media", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (TrainingCatalogue.Exo e : TrainingCatalogue.EXOS) {
                out.add(Json.obj("id", e.id(), "resource", TrainingCatalogue.video(e.slug()), "name", e.name(),
                        "thumbnail", TrainingCatalogue.thumb(e.slug()), "is_free", e.free()));
            }
            return Reply.data(out);
        });
        get("activity/audio/media", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (TrainingCatalogue.Audio a : TrainingCatalogue.AUDIOS) {
                String s = TrainingCatalogue.slug(a.name());
                out.add(Json.obj("id", a.id(), "resource", TrainingCatalogue.wav(TrainingCatalogue.slug(a.name() + " " + a.voices()[0])),
                        "name", a.name(), "thumbnail", TrainingCatalogue.thumb(s), "is_free", a.free()));
            }
            return Reply.data(out);
        });
    }
}
