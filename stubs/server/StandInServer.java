/*
 * Stand-in for the app's cloud server: a small HTTP server on 127.0.0.1, in memory,
 * built on the JDK's com.sun.net.httpserver. It does the server's work from what it stores; it holds no
 * canned answers. Each API family is a separate Family class that adds its routes here.
 * Start it with `main` (port from ServiceConstant.SERVER, i.e. the system property sportwatch.server),
 * or from a test with start()/stop().
 */
package server;

import com.sun.net.httpserver.HttpServer;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Answers the requests of one path (a path ending in '/' also takes everything below it). */
    public interface Route {
        void handle(Call call) throws IOException;
    }

    /** One API family: adds its routes (and keeps whatever state of its own it needs). */
    public interface Family {
        void register(StandInServer server);
    }

    private final Store store = new Store();
    private final Map<String, Route> routes = new TreeMap<>();
    private final Map<String, Route> indexes = new TreeMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer() {
        // Stored files, by their path; the families' routes take precedence
        route("/", call -> {
            String path = call.path();
            Store.StoredFile file = store.file(path);
            Route index = indexes.get(path.substring(path.lastIndexOf('/') + 1));
            if (file != null) {
                call.file(file.data, "application/octet-stream");
            } else if (index != null) {
                index.handle(call);
            } else {
                call.status(404, "no such file");
            }
        });
        // The API families, one line each
        register(new OldAppFamily());
        register(new NewAppFamily());
        register(new StravaFamily());
        register(new RunnerKitFamily());
    }

    public void register(Family family) {
        family.register(this);
    }

    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A file made from the stored files of its folder when it isn't stored itself (e.g. "version.xml"). */
    public synchronized void index(String fileName, Route route) {
        indexes.put(fileName, route);
    }

    public Store store() {
        return store;
    }

    /** Starts on the port of the setting ServiceConstant.SERVER. */
    public void start() throws IOException {
        int port = URI.create(ServiceConstant.SERVER).getPort();
        start(port < 0 ? 80 : port);
    }

    /** Starts on the given port of 127.0.0.1; 0 takes a free one (see port()). */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            Call call = new Call(exchange);
            try {
                Route route = find(exchange.getRequestURI().getPath());
                if (route == null) {
                    call.status(404, "no such path");
                } else {
                    route.handle(call);
                }
            } catch (Exception e) {
                call.status(500, String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private synchronized Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /** Runs until stopped; an optional folder argument is loaded into the stored files (path below it = URL path). */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        if (args.length > 0) {
            server.store().loadFiles(new File(args[0]));
        }
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/");
    }
}
