// Part of the replacement server that stands in for the app's backend: stored media, served at https://localhost/media/[resolution/]name.
package stubs.server;

import static stubs.server.ApiServer.get;

public final class MediaArea implements Area {
    @Override
    public void routes() {
        get("/media/{resolution}/{name}", r -> serve(r.vars.get("name")));
        get("/media/{name}", r -> serve(r.vars.get("name")));
    }

    /** Stores an upload as media and returns its generated file name. */
    public static String store(String prefix, Req.Upload upload) {
        byte[] b = upload.bytes();
        String ext = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "png"
                : b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "jpg" : "bin";
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : upload.type();
        String name = prefix + "_" + Store.get().newId() + "_" + Account.randomToken().substring(0, 8) + "." + ext;
        Store.get().media.put(name, new Store.Media(type, b));
        return name;
    }

    private static Reply serve(String name) {
        Store.Media m = Store.get().media.get(name);
        if (m == null) throw Reply.error(404, Errors.GENERAL);
        return Reply.bytes(m.bytes(), m.type());
    }
}
