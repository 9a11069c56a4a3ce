// Stand-in for the lock-screen SDK's ad server (the address BuzzScreenApi names, setting
// buzzscreen.api.url). Devices register with init/ and get a device id; the privacy policy that the
// app names is answered from stubs/data/ads.json, as are the campaigns that allocation/ serves, less
// the content of the channels a device has removed. impression/ pays the reward asked for, up to
// the campaign's unlock reward plus its base reward. Reports, events, activity logs, channel
// settings and revokes are accepted and kept. A campaign's click goes through click/, which
// redirects to its landing page; a video campaign's click is answered with what its player needs:
// its landing page, a session for postback/, which verifies a playback of that session's video,
// and playtime/, which takes the time watched. files/ serves the creatives' images and streams
// from stubs/data. Every request is kept for requests(path).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Integer> deviceIds = new HashMap<>();
    private final Map<String, String> unfollowed = new HashMap<>();
    private final Map<String, String> videoSessions = new HashMap<>();
    private final List<String[]> log = new ArrayList<>();
    private final List<Map<String, String>> logParams = new ArrayList<>();

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    private AdServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs", "data", "ads.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The base URL for the setting buzzscreen.api.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The params of every request made to this path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i)[0].equals(path)) {
                found.add(logParams.get(i));
            }
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        if (body.startsWith("{")) {
            // activity/ sends a JSON object
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonPrimitive()
                        ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        } else {
            decode(body, params);
        }
        decode(exchange.getRequestURI().getRawQuery(), params);
        log.add(new String[] {path});
        logParams.add(params);

        if (path.startsWith("files/")) {
            Path file = Paths.get("stubs", "data", path.substring("files/".length()).replace("/", ""));
            byte[] bytes = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            return;
        }
        JsonObject clicked = path.equals("click/") ? campaign(params.get("campaign_id")) : null;
        if (path.equals("click/") && (clicked == null
                || !clicked.getAsJsonObject("creative").get("type").getAsString().equals("VIDEO"))) {
            exchange.getResponseHeaders().set("Location", params.get("redirect_url"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }

        String device = params.getOrDefault("device_id", "0");
        JsonObject reply = new JsonObject();
        int status = 200;
        switch (path) {
            case "privacy_policy/": {
                JsonObject policy = data.getAsJsonObject("privacy_policies").getAsJsonObject(
                        params.getOrDefault("privacy_policy", ""));
                reply.addProperty("use_privacy_policy", policy != null);
                if (policy != null) {
                    for (String key : new String[] {"title", "content", "footer"}) {
                        reply.add(key, policy.get(key));
                    }
                }
                reply.addProperty("cpi", params.get("privacy_policy"));
                reply.addProperty("device_id", params.get("android_id"));
                reply.addProperty("device_model", params.get("device_name"));
                break;
            }
            case "init/": {
                String key = params.get("ifa");
                if (!deviceIds.containsKey(key)) {
                    deviceIds.put(key, deviceIds.size() + 1);
                }
                JsonObject deviceObject = new JsonObject();
                deviceObject.addProperty("id", deviceIds.get(key));
                reply.add("device", deviceObject);
                break;
            }
            case "content/config/":
                if (exchange.getRequestMethod().equals("POST")) {
                    unfollowed.put(device, new JsonParser().parse(params.get("config")).getAsJsonObject()
                            .get("unfollow").getAsString());
                } else if (unfollowed.containsKey(device)) {
                    JsonObject config = new JsonObject();
                    config.addProperty("unfollow", unfollowed.get(device));
                    reply.addProperty("channel", config.toString());
                }
                reply.addProperty("status", "success");
                break;
            case "content/channels/": {
                JsonObject channels = new JsonObject();
                for (String id : params.getOrDefault("ids", "").split(",")) {
                    if (data.getAsJsonObject("channels").has(id)) {
                        JsonObject channel = new JsonObject();
                        channel.add("name", data.getAsJsonObject("channels").get(id));
                        channels.add(id, channel);
                    }
                }
                reply.add("channels", channels);
                break;
            }
            case "allocation/":
                reply.addProperty("request_id", Integer.toString(log.size()));
                reply.add("settings", data.get("settings"));
                reply.add("campaigns", campaigns(params));
                break;
            case "impression/": {
                JsonObject campaign = campaign(params.get("click_campaign_id"));
                int asked = Integer.parseInt(params.getOrDefault("reward", "0"));
                int most = campaign == null ? 0
                        : campaign.get("unlock_reward").getAsInt() + campaign.get("base_reward").getAsInt();
                reply.addProperty("reward_received", Math.min(asked, most));
                break;
            }
            case "click/": {
                String session = Integer.toString(log.size());
                videoSessions.put(session, clicked.get("id").getAsString());
                reply.addProperty("code", 200);
                reply.addProperty("rawDataClickId", session);
                reply.add("lineitemId", clicked.get("id"));
                reply.addProperty("unitId", params.get("unit_id"));
                reply.addProperty("playtimeUrl", url() + "playtime/");
                reply.add("landingUrl", clicked.get("landing_url"));
                reply.addProperty("postbackUrl", url() + "postback/");
                reply.add("videoId", clicked.get("id"));
                reply.addProperty("sessionId", session);
                reply.add("minimumTime", clicked.getAsJsonObject("creative").get("minimum_time"));
                reply.addProperty("visible_final", true);
                break;
            }
            case "postback/":
                reply.addProperty("status", params.getOrDefault("cpy_video_id", "").equals(
                        videoSessions.get(params.get("session_id"))) ? "ok" : "refused");
                break;
            case "activity/":
                reply.addProperty("period", 600);
                reply.addProperty("type_filter", "all");
                reply.addProperty("gudid", "gudid-" + device);
                break;
            case "update_installed_apps/":
                reply.addProperty("update_period", 86400);
                break;
            case "delete_device/":
                deviceIds.values().remove(Integer.parseInt(device));
                reply.addProperty("code", 200);
                break;
            case "report_campaign/":
            case "event/":
            case "playtime/":
            case "privacy_policy/revoke/":
                reply.addProperty("code", 200);
                break;
            default:
                status = 404;
                reply.addProperty("error", "no such call: " + path);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data file's campaigns, less content of removed channels, with their click and image URLs. */
    private JsonArray campaigns(Map<String, String> params) throws IOException {
        List<String> filtered = Arrays.asList(params.getOrDefault("filter_channel_ids", "").split(","));
        JsonArray campaigns = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("campaigns")) {
            JsonObject campaign = element.getAsJsonObject().deepCopy();
            if (campaign.has("channel") && filtered.contains(campaign.getAsJsonObject("channel").get("id").getAsString())) {
                continue;
            }
            String clickUrl = url() + "click/?device_id=" + params.get("device_id")
                    + "&ifa=" + URLEncoder.encode(params.get("ifa"), "UTF-8")
                    + "&unit_id=" + URLEncoder.encode(params.get("unit_id"), "UTF-8")
                    + "&campaign_id=" + campaign.get("id").getAsString()
                    + "&campaign_type=" + campaign.get("type").getAsString()
                    + "&campaign_name=" + URLEncoder.encode(campaign.get("name").getAsString(), "UTF-8")
                    + "&reward=__reward__&base_reward=__base_reward__&slot=__slot__&check=__check__"
                    + "&redirect_url=" + URLEncoder.encode(campaign.remove("landing_url").getAsString(), "UTF-8");
            JsonObject creative = campaign.getAsJsonObject("creative");
            creative.addProperty("click_url", clickUrl);
            for (String file : new String[] {"image", "streaming_video_url"}) {
                if (creative.has(file)) {
                    creative.addProperty(file, url() + "files/" + creative.get(file).getAsString());
                }
            }
            campaign.addProperty("click_url", clickUrl);
            campaigns.add(campaign);
        }
        return campaigns;
    }

    private JsonObject campaign(String id) {
        for (JsonElement element : data.getAsJsonArray("campaigns")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static void decode(String encoded, Map<String, String> params) throws IOException {
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
