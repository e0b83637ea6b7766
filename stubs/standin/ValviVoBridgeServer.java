// Stand-in for the ValviVo bridge (bridge.auth.brokerage.example, AppUrls.bridgeUrl): a small HTTP
// server on 127.0.0.1 with the accounts of the file it ships (stubs/bridge/accounts.json: user id,
// password, branch account, mail addresses, trade password).
//   POST /v1/:verifyIdentity            action verify_password / issue_authorization_code /
//                                       confirm_authorization_code -> 202 {actionToken, nextActions, ...}
//   POST /v1/authenticators:register    -> 201 {authenticatorId, authenticatorType, valviVo}
//   POST /v1/authenticators:deregister  -> 204
// Errors: 400 malformed or wrong trade password / code, 401 unknown user, 422 wrong password or no
// such mail address, 403 unknown, used or expired action token, 503 {"url"} while in maintenance.
// The mail it stands in for: each issue_authorization_code makes a fresh 6-digit code, written to
// the log and answered by GET /stub/mail?username=U ({"to","code"}).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ValviVoBridgeServer {
    /** One account of the shipped file; authenticators holds valvivoId -> authenticatorId. */
    public static final class Account {
        public String username;
        public String password;
        public String branchAccount;
        public String tradePassword;
        public List<String> emailAddresses = new ArrayList<>();
        public final Map<String, String> authenticators = new LinkedHashMap<>();
    }

    /** An action token: the account, the step it allows next, its expiry and the mailed code. */
    private static final class Session {
        final Account account;
        final String next;
        final long expiresAt;
        String code;

        Session(Account account, String next, long expiresAt) {
            this.account = account;
            this.next = next;
            this.expiresAt = expiresAt;
        }
    }

    private static final String ISSUE = "issue_authorization_code";
    private static final String CONFIRM = "confirm_authorization_code";
    private static final String REGISTER = "register_authenticator";

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> mails = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile long tokenLifetimeMillis = 10 * 60 * 1000L;
    private volatile String maintenanceUrl;

    public ValviVoBridgeServer(File accountsFile) throws IOException {
        Account[] list = new Gson().fromJson(
                new String(Files.readAllBytes(accountsFile.toPath()), StandardCharsets.UTF_8), Account[].class);
        for (Account account : list) {
            accounts.put(account.username, account);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handleApi);
        server.createContext("/stub/mail", this::handleMail);
        server.start();
    }

    /** The shipped file: stubs/bridge/accounts.json of the checkout (the build runs in its root). */
    public static ValviVoBridgeServer startShipped() throws IOException {
        return new ValviVoBridgeServer(new File("stubs/bridge/accounts.json"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code last mailed to the user, or null. */
    public synchronized String lastCode(String username) {
        String[] mail = mails.get(username);
        return mail == null ? null : mail[1];
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    public void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    /** A non-null URL makes every API call answer 503 with that maintenance page URL. */
    public void setMaintenanceUrl(String url) {
        maintenanceUrl = url;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleMail(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String username = query != null && query.startsWith("username=")
                ? URLDecoder.decode(query.substring(9), "UTF-8") : null;
        String[] mail;
        synchronized (this) {
            mail = username == null ? null : mails.get(username);
        }
        if (mail == null) {
            send(exchange, 404, null);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("to", mail[0]);
        body.addProperty("code", mail[1]);
        send(exchange, 200, body);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject request;
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement element = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            request = element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            request = null;
        }
        if (maintenanceUrl != null) {
            JsonObject body = new JsonObject();
            body.addProperty("url", maintenanceUrl);
            send(exchange, 503, body);
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || request == null) {
            send(exchange, 400, null);
            return;
        }
        synchronized (this) {
            switch (path) {
                case "/v1/:verifyIdentity":
                    verifyIdentity(exchange, request);
                    return;
                case "/v1/authenticators:register":
                    authenticator(exchange, request, true);
                    return;
                case "/v1/authenticators:deregister":
                    authenticator(exchange, request, false);
                    return;
                default:
                    send(exchange, 404, null);
            }
        }
    }

    private void verifyIdentity(HttpExchange exchange, JsonObject request) throws IOException {
        String action = string(request, "action");
        if ("verify_password".equals(action)) {
            Account account = accounts.get(string(request, "username"));
            String password = decode(string(request, "password"));
            if (account == null) {
                send(exchange, 401, null);
            } else if (!account.password.equals(password)) {
                send(exchange, 422, null);
            } else {
                boolean hasMail = !account.emailAddresses.isEmpty();
                JsonObject body = token(account, hasMail ? ISSUE : null);
                JsonArray authenticators = new JsonArray();
                for (Map.Entry<String, String> entry : account.authenticators.entrySet()) {
                    JsonObject authenticator = new JsonObject();
                    authenticator.addProperty("id", entry.getValue());
                    authenticator.addProperty("type", "valvivo");
                    authenticators.add(authenticator);
                }
                body.add("authenticators", authenticators);
                body.addProperty("branchAccount", account.branchAccount);
                JsonArray masked = new JsonArray();
                for (String address : account.emailAddresses) {
                    masked.add(mask(address));
                }
                body.add("maskedEmailAddresses", masked);
                send(exchange, 202, body);
            }
            return;
        }
        if (!ISSUE.equals(action) && !CONFIRM.equals(action)) {
            send(exchange, 400, null);
            return;
        }
        String actionToken = string(request, "actionToken");
        Session session = live(actionToken, action);
        if (session == null) {
            send(exchange, 403, null);
        } else if (ISSUE.equals(action)) {
            JsonElement index = request.get("emailAddressIndex");
            int i = index != null && index.isJsonPrimitive() && index.getAsJsonPrimitive().isNumber() ? index.getAsInt() : -1;
            if (!session.account.tradePassword.equals(decode(string(request, "tradePassword")))) {
                send(exchange, 400, null);
            } else if (i < 0 || i >= session.account.emailAddresses.size()) {
                send(exchange, 422, null);
            } else {
                String code = String.format("%06d", random.nextInt(1_000_000));
                String to = session.account.emailAddresses.get(i);
                sessions.remove(actionToken);
                mails.put(session.account.username, new String[]{to, code});
                System.out.println("[ValviVoBridgeServer] mail to " + to + ": authorization code " + code);
                JsonObject body = token(session.account, CONFIRM);
                sessions.get(string(body, "actionToken")).code = code;
                send(exchange, 202, body);
            }
        } else if (session.code == null || !session.code.equals(string(request, "authorizationCode"))) {
            send(exchange, 400, null);
        } else {
            sessions.remove(actionToken);
            send(exchange, 202, token(session.account, REGISTER));
        }
    }

    private void authenticator(HttpExchange exchange, JsonObject request, boolean register) throws IOException {
        JsonElement valvivo = request.get("valvivo");
        String valvivoId = valvivo != null && valvivo.isJsonObject() ? string(valvivo.getAsJsonObject(), "valvivoId") : null;
        Session session = live(string(request, "actionToken"), REGISTER);
        if (session == null) {
            send(exchange, 403, null);
        } else if (!"valvivo".equals(string(request, "authenticatorType")) || valvivoId == null || valvivoId.isEmpty()) {
            send(exchange, 400, null);
        } else if (register) {
            String id = session.account.authenticators.get(valvivoId);
            if (id == null) {
                id = UUID.randomUUID().toString();
                session.account.authenticators.put(valvivoId, id);
            }
            JsonObject body = new JsonObject();
            body.addProperty("authenticatorId", id);
            body.addProperty("authenticatorType", "valvivo");
            JsonObject bean = new JsonObject();
            bean.addProperty("valvivoId", valvivoId);
            body.add("valviVo", bean);
            send(exchange, 201, body);
        } else if (session.account.authenticators.remove(valvivoId) == null) {
            send(exchange, 400, null);
        } else {
            send(exchange, 204, null);
        }
    }

    /** The session of the token when it is live and allows the action, else null (a refused step keeps it). */
    private Session live(String token, String action) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || !action.equals(session.next) || session.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return session;
    }

    private JsonObject token(Account account, String next) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(account, next, System.currentTimeMillis() + tokenLifetimeMillis));
        JsonObject body = new JsonObject();
        body.addProperty("actionToken", token);
        JsonArray nextActions = new JsonArray();
        if (next != null) nextActions.add(next);
        body.add("nextActions", nextActions);
        return body;
    }

    private static String mask(String address) {
        int at = address.indexOf('@');
        return at <= 1 ? address : address.charAt(0) + "*****" + address.substring(at);
    }

    private static String decode(String base64) {
        if (base64 == null) return null;
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
