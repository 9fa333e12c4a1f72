// Stand-in for the app's web services (the ASMX services, upload.aspx, the weather and chat-token
// hosts): a small HTTP server on the JDK's com.sun.net.httpserver and Gson. Paths are matched
// case-insensitively, a trailing space tolerated; answers come from an in-memory store seeded from
// the JSON files in stubs/server/data. Run: see README.md.
package com.norrolin.zhzp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    /** Each module registers its own paths; one line a module. */
    private static final Module[] MODULES = {
            new CoreModule(),
            new ZhzlModule(),
            new ShwgModule(),
            new YjglModule(),
            new InspectionModule(),
            new WgyModule(),
            new ZaglModule(),
            new PatrolModule(),
            new ShwgWorkflowModule(),
    };

    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    public final Store store = new Store();

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public interface Module {
        void register(StandInServer server);
    }

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        for (Module module : MODULES) {
            module.register(this);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8031;
        StandInServer server = new StandInServer(port);
        server.start();
        System.out.println("Stand-in server on " + server.address() + "; run the app with -Dzhzp.server=" + server.address());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Registers a path: "svc.asmx/method" for the ASMX services, a file name such as "upload.aspx",
     * or a whole path such as "/weather_mini".
     */
    public void on(String key, Handler handler) {
        routes.put(key.toLowerCase(Locale.ROOT), handler);
    }

    static String routeKey(String path) {
        String[] parts = path.trim().toLowerCase(Locale.ROOT).split("/+");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].endsWith(".asmx")) {
                return parts[i] + "/" + parts[i + 1].trim();
            }
        }
        String last = parts.length == 0 ? "" : parts[parts.length - 1];
        return last.endsWith(".aspx") ? last : path.trim().toLowerCase(Locale.ROOT).replaceAll("/+", "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(routeKey(request.path));
            if (handler == null && "GET".equals(request.method)) {
                handler = r -> store.file(r.path);
            }
            reply = handler == null ? Reply.status(404, "no such path: " + request.path) : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        if (reply == Reply.DROPPED) {
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
