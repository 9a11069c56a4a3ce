// Stand-in for the app's own API server (the address HttpModule names, setting screenstash.api.url):
// accounts signed up with an email and password or with a Facebook token, session tokens, the
// user's points and their redemption, all kept in memory. The reward catalogue, the minimum for a
// transfer and the partner apps' rates come from stubs/data/api.json. Facebook is not asked: the
// Facebook token stands for the Facebook user. Calls are POST <url()><path> with a JSON body, as
// core/network/NetworkApi sends them; errors answer a status and {"error": text}.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    private final HttpServer server;
    private final JsonObject config;
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byFacebookToken = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();

    private static class Account {
        String uid, email, password, facebookToken, fullName, referral, lastRedeem;
        boolean isMale;
        long dateOfBirth, balance;
    }

    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        config = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs", "data", "api.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The base URL for the setting screenstash.api.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Pays points to a user, as the lock screen's ad server does for unlocks and campaigns. */
    public synchronized void credit(String uid, long points) {
        byUid.get(uid).balance += points;
    }

    /** The method of the user's last redeem that went through, or null. */
    public synchronized String lastRedeem(String uid) {
        return byUid.get(uid).lastRedeem;
    }

    /** The referral that came with the sign-up of this email, or null. */
    public synchronized String referralOf(String email) {
        return byEmail.get(email).referral;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            reply = answer(path, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        } catch (Refused refused) {
            status = refused.status;
            reply = new JsonObject();
            reply.addProperty("error", refused.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "signup/email": {
                String email = text(body, "email");
                if (email == null || text(body, "password") == null) {
                    throw new Refused(400, "email and password are needed");
                }
                if (byEmail.containsKey(email)) {
                    throw new Refused(409, "an account with this email exists");
                }
                Account account = signUp(body);
                account.email = email;
                account.password = text(body, "password");
                byEmail.put(email, account);
                return logIn(account);
            }
            case "signin/email": {
                Account account = byEmail.get(text(body, "email"));
                if (account == null || !account.password.equals(text(body, "password"))) {
                    throw new Refused(400, "wrong email or password");
                }
                return logIn(account);
            }
            case "signup/facebook": {
                String facebookToken = text(body, "facebookToken");
                if (facebookToken == null) {
                    throw new Refused(400, "facebookToken is needed");
                }
                if (byFacebookToken.containsKey(facebookToken)) {
                    throw new Refused(409, "an account for this Facebook user exists");
                }
                Account account = signUp(body);
                account.facebookToken = facebookToken;
                byFacebookToken.put(facebookToken, account);
                return logIn(account);
            }
            case "signin/facebook": {
                Account account = byFacebookToken.get(text(body, "facebookToken"));
                if (account == null) {
                    throw new Refused(404, "no account for this Facebook user yet");
                }
                return logIn(account);
            }
            case "checkin":
                return userReply(session(body));
            case "changeName": {
                Account account = session(body);
                String name = text(body, "name");
                if (name == null || name.trim().isEmpty()) {
                    throw new Refused(400, "name is needed");
                }
                account.fullName = name;
                return new JsonObject();
            }
            case "estimate": {
                Account account = session(body);
                JsonObject reply = new JsonObject();
                reply.addProperty("points", account.balance);
                reply.addProperty("rewardCurrency", rewards().get("currency").getAsString());
                reply.addProperty("rewardAmount", account.balance * transferRate(text(body, "method")));
                return reply;
            }
            case "redeem": {
                Account account = session(body);
                long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
                if (amount < 0) {
                    // a transfer to a partner app takes the whole balance
                    transferRate(text(body, "method"));
                    if (account.balance <= config.get("minPointsToTransfer").getAsLong()) {
                        throw new Refused(400, "not enough points");
                    }
                    amount = account.balance;
                } else if (amount > account.balance) {
                    throw new Refused(400, "not enough points");
                }
                account.balance -= amount;
                account.lastRedeem = text(body, "method");
                return new JsonObject();
            }
            default:
                throw new Refused(404, "no such call: " + path);
        }
    }

    private Account signUp(JsonObject body) {
        Account account = new Account();
        account.uid = "u" + (byUid.size() + 1);
        account.fullName = text(body, "fullName");
        account.isMale = body.has("isMale") && body.get("isMale").getAsBoolean();
        account.dateOfBirth = body.has("dateOfBirth") ? body.get("dateOfBirth").getAsLong() : 0;
        account.referral = text(body, "referral");
        byUid.put(account.uid, account);
        return account;
    }

    private JsonObject logIn(Account account) {
        String token = UUID.randomUUID().toString();
        byToken.put(token, account);
        JsonObject reply = userReply(account);
        reply.addProperty("token", token);
        return reply;
    }

    private Account session(JsonObject body) {
        Account account = byToken.get(text(body, "token"));
        if (account == null) {
            throw new Refused(401, "unknown token");
        }
        return account;
    }

    private JsonObject userReply(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("fullName", account.fullName);
        user.addProperty("isMale", account.isMale);
        user.addProperty("minPointsToTransfer", config.get("minPointsToTransfer").getAsInt());
        user.addProperty("dateOfBirth", account.dateOfBirth);
        user.addProperty("balance", account.balance);
        user.addProperty("uid", account.uid);
        user.addProperty("peanutLabsUid", "pl-" + account.uid);
        JsonObject reply = new JsonObject();
        reply.add("user", user);
        reply.add("rewards", rewards());
        return reply;
    }

    private JsonObject rewards() {
        return config.getAsJsonObject("rewards");
    }

    private double transferRate(String method) {
        JsonObject rates = config.getAsJsonObject("transferRates");
        if (method == null || !rates.has(method)) {
            throw new Refused(400, "no partner app " + method);
        }
        return rates.get(method).getAsDouble();
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
