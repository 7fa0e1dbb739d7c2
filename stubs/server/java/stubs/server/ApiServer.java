// Part of the replacement server that stands in for the app's backend: the HTTPS host, routing and dispatch.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    /**
     * parts is the route's path pattern already split into segments, in the same form split gives
     * a request path.
     */
    private record Route(String method, String[] parts, Handler handler) {}

    public static final String HOST = "localhost";
    /**
     * Every handler runs while holding this lock, and so do reset and expireTokens. Handlers
     * therefore never overlap each other or a reset, even though the pool serves exchanges on many
     * threads.
     */
    private static final Object LOCK = new Object();
    /**
     * Routes are searched in the order areas register them and the first match wins. A literal
     * path such as "challenge/status" must therefore be registered before a pattern like
     * "challenge/{id}" that would also match it.
     */
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final List<Area> AREAS = List.of(new AuthArea(), new ProfileArea(), new MediaArea(),
            new FeedArea(), new HistoryArea(), new ChallengeArea(), new BadgeArea(), new LeaderboardArea(), new FollowArea(), new CampaignArea(), new WelcomePackArea(),
            new GtgArea(), new GtgEventArea(), new GtgChatArea(),
            new PtArea(), new PremiumArea(), new FriendsArea(), new ReferralsArea(), new TrainingArea(), new SettingsMediaArea(), new FacebookGraphArea());
    private static HttpsServer server;
    private static ExecutorService pool;

    private ApiServer() {}

    public static synchronized void start() {
        if (server != null) return;
        // ROUTES is never cleared, so without this check a stop followed by a start would register
        // every route a second time.
        if (ROUTES.isEmpty()) AREAS.forEach(Area::routes);
        try {
            // The same password opens the PKCS12 file and unlocks its private key.
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // The keystore path comes from the api.keystore system property and defaults to
            // target/api.p12.
            try (InputStream in = new FileInputStream(System.getProperty("api.keystore", "target/api.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            // No trust managers are passed, so the server does not ask clients for a certificate.
            ctx.init(kmf.getKeyManagers(), null, null);
            // Binds the loopback address only. The port comes from api.port and defaults to 443. A
            // backlog of 0 lets the system pick its default.
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("api.port", 443)), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", ApiServer::exchange);
            // Worker threads are daemons so a running server does not keep the JVM alive. main
            // keeps the process up with its own join.
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            // server is assigned only after the dispatcher thread has returned from start. A later
            // stop therefore never sees a half-started server.
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("api server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        // stop(0) does not wait for open exchanges. shutdownNow then interrupts any handler
        // threads still running.
        server.stop(0);
        pool.shutdownNow();
        // Clearing the field lets start build a new server later.
        server = null;
    }

    /** Puts every area's state back to the server's seed data. */
    public static void reset() {
        synchronized (LOCK) {
            // The store is reset before the areas, so an area's reset (such as the challenge
            // seeding, which reads Store's users) sees the fresh seed data.
            Store.reset();
            AREAS.forEach(Area::reset);
        }
    }

    /** Expires every issued access token, so the next authorised request gets HTTP 403. */
    public static void expireTokens() {
        synchronized (LOCK) {
            Store.get().sessions.values().forEach(s -> s.expired = true);
        }
    }

    /** Paths are under /api/ unless they start with "/"; "{name}" is a path variable, "{name?}" an optional last one. */
    public static void get(String path, Handler h) {
        route("GET", path, h);
    }

    public static void post(String path, Handler h) {
        route("POST", path, h);
    }

    public static void put(String path, Handler h) {
        route("PUT", path, h);
    }

    public static void delete(String path, Handler h) {
        route("DELETE", path, h);
    }

    private static void route(String method, String path, Handler h) {
        // For example, "auth/login" becomes "/api/auth/login", while "/campaign/1" is kept as it
        // is.
        String full = path.startsWith("/") ? path : "/api/" + path;
        ROUTES.add(new Route(method, split(full), h));
    }

    private static String[] split(String path) {
        // Drops leading and trailing slashes, then splits on runs of slashes. So
        // "/api//auth/login/" gives ["api", "auth", "login"].
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    private static Map<String, String> match(Route route, String method, String[] parts) {
        if (!route.method.equals(method)) return null;
        String[] p = route.parts;
        // Only the pattern's last segment can be optional. The request may then have one segment
        // fewer, and in that case the variable is left out of the map.
        boolean optionalLast = p[p.length - 1].endsWith("?}");
        if (parts.length != p.length && !(optionalLast && parts.length == p.length - 1)) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            // Variable names lose their braces and question mark. So "{id}" against
            // "/api/challenge/42" gives id=42, while a literal segment must match exactly.
            if (p[i].startsWith("{")) vars.put(p[i].replaceAll("[{}?]", ""), parts[i]);
            else if (!p[i].equals(parts[i])) return null;
        }
        return vars;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = split(path);
            String method = ex.getRequestMethod().toUpperCase();
            // This stays the reply when no route matches the method and path.
            reply = Reply.error(404, Errors.GENERAL);
            for (Route route : ROUTES) {
                Map<String, String> vars = match(route, method, parts);
                if (vars == null) continue;
                Req req = new Req(ex, path, vars);
                synchronized (LOCK) {
                    reply = route.handler.handle(req);
                }
                // Only the first matching route handles the request.
                break;
            }
        } catch (Reply r) {
            // Handlers end early by throwing a Reply, for example Reply.error, and that reply is
            // sent as it is.
            reply = r;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure is printed and answered with 500.
            reply = Reply.error(500, Errors.GENERAL);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // A length of -1 tells HttpExchange there is no body. Otherwise the body is sent with a
        // fixed Content-Length.
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("api server on https://" + HOST + "/api/ and https://" + HOST + "/media/");
        // Joining the current thread blocks forever. This keeps the daemon server threads alive
        // when the server is run on its own.
        Thread.currentThread().join();
    }
}
