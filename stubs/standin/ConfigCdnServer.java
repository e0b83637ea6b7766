// Stand-in for the config CDN (cdn.brokerage.example): a small HTTP server on 127.0.0.1 that
// serves /app/sp/pages/AppConfig.json and /app/sp/pages/app_environment.txt (any query, e.g. the
// app's "?yyyyMMddHHmmss") from the files it ships in stubs/cdn/. setAppConfig replaces the served
// config text; stop() makes the CDN unreachable.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ConfigCdnServer {
    public static final String PAGES = "/app/sp/pages/";
    private final HttpServer server;
    private volatile String appConfig;
    private volatile String environment;

    public ConfigCdnServer(File dir) throws IOException {
        appConfig = new String(Files.readAllBytes(new File(dir, "AppConfig.json").toPath()), StandardCharsets.UTF_8);
        environment = new String(Files.readAllBytes(new File(dir, "app_environment.txt").toPath()), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PAGES, exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = null;
            String type = null;
            if (!"GET".equals(exchange.getRequestMethod())) {
                body = null;
            } else if (path.equals(PAGES + "AppConfig.json")) {
                body = appConfig;
                type = "application/json; charset=utf-8";
            } else if (path.equals(PAGES + "app_environment.txt")) {
                body = environment;
                type = "text/plain; charset=utf-8";
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The shipped files: stubs/cdn/ of the checkout (the build runs in its root). */
    public static ConfigCdnServer startShipped() throws IOException {
        return new ConfigCdnServer(new File("stubs/cdn"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String appConfigUrl() {
        return baseUrl() + PAGES + "AppConfig.json";
    }

    public String environmentUrl() {
        return baseUrl() + PAGES + "app_environment.txt";
    }

    public String getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(String json) {
        appConfig = json;
    }

    public void stop() {
        server.stop(0);
    }
}
