// Stand-in for the ID trust server (the host in CommonInfo.subtitle, from AppUrls.trustServiceUrl):
// an HTTPS server on 127.0.0.1 with a self-signed certificate that this JVM is set to trust. It
// answers POST /api/check-validity (form id, image_type, req_kbn, es_data[, cert1, cert2]) with
// the status and the certStatus it holds for the id ("0" valid unless set otherwise), and POST
// /api/update-status (form id, status), which it records. Both check HTTP Basic auth.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class TrustServerStandIn {
    public static final String CHECK_VALIDITY = "/api/check-validity";
    public static final String UPDATE_STATUS = "/api/update-status";

    private final String credentials;
    /** certStatus by id; ids not held are valid ("0"). */
    public final Map<String, String> certStatus = new ConcurrentHashMap<>();
    /** The last status each id reported through update-status. */
    public final Map<String, String> reportedStatus = new ConcurrentHashMap<>();
    /** The last form each path received. */
    public final Map<String, Map<String, String>> lastForm = new ConcurrentHashMap<>();
    private HttpsServer server;

    public TrustServerStandIn(String user, String password) {
        credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** Starts on a free port of 127.0.0.1 and makes HttpsURLConnection trust its certificate. */
    public TrustServerStandIn start() throws Exception {
        SSLContext ssl = selfSigned();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(CHECK_VALIDITY, exchange -> handle(exchange, form ->
                "{\"status\":{\"code\":\"200\",\"detail\":\"OK\"},\"id\":\"" + form.get("id")
                        + "\",\"certStatus\":\"" + certStatus.getOrDefault(form.getOrDefault("id", ""), "0") + "\"}"));
        server.createContext(UPDATE_STATUS, exchange -> handle(exchange, form -> {
            reportedStatus.put(form.getOrDefault("id", ""), form.getOrDefault("status", ""));
            return "{\"status\":{\"code\":\"200\",\"detail\":\"OK\"}}";
        }));
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        return this;
    }

    /** The host part the app puts after "https:", e.g. //127.0.0.1:4430. */
    public String base() {
        return "//127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Reply {
        String answer(Map<String, String> form);
    }

    private void handle(HttpExchange exchange, Reply reply) throws IOException {
        int code;
        String body = "";
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
        } else if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
        } else {
            Map<String, String> form = new ConcurrentHashMap<>();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            lastForm.put(exchange.getHttpContext().getPath(), form);
            code = form.containsKey("id") ? 200 : 400;
            body = code == 200 ? reply.answer(form) : "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A key pair and certificate for 127.0.0.1 made with the JDK's keytool. */
    private static SSLContext selfSigned() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("trust").toFile();
        File store = new File(dir, "server.p12");
        char[] pass = "standin".toCharArray();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }
}
