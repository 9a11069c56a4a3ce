// Stand-in for the weather service (the address WeatherRepository names, setting
// screenstash.weather.url): GET weather and forecast/daily with lat, lon and units (metric or
// imperial), answered from the station in stubs/data/weather.json nearest to the location. The
// data file holds degrees Celsius; imperial answers convert them to Fahrenheit.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {

    private final HttpServer server;
    private final JsonArray stations;

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static WeatherServer start(int port) throws IOException {
        return new WeatherServer(port);
    }

    private WeatherServer(int port) throws IOException {
        stations = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs", "data", "weather.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/", this::handle);
        server.start();
    }

    /** The base URL for the setting screenstash.weather.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        // Parameters such as the API key are parsed but never checked, so a request without one
        // still succeeds in this stub, unlike the public weather service, which rejects it.
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath().substring("/data/2.5/".length());
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            JsonObject station = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            // Any units value other than imperial, including none at all, gives the stored Celsius
            // figures in this stub, unlike the public service, which answers in kelvin when units
            // is left out.
            boolean imperial = "imperial".equals(query.get("units"));
            reply.addProperty("name", station.get("name").getAsString());
            if (path.equals("weather")) {
                reply.add("weather", conditions(station));
                JsonObject main = new JsonObject();
                main.addProperty("temp", degrees(station.get("temp").getAsDouble(), imperial));
                reply.add("main", main);
            } else if (path.equals("forecast/daily")) {
                JsonArray list = new JsonArray();
                // Every day stored for the station is returned, whatever count the caller asks
                // for, unlike the public service, which honours a cnt parameter.
                for (JsonElement element : station.getAsJsonArray("daily")) {
                    JsonObject day = element.getAsJsonObject();
                    JsonObject temp = new JsonObject();
                    temp.addProperty("min", degrees(day.get("min").getAsDouble(), imperial));
                    temp.addProperty("max", degrees(day.get("max").getAsDouble(), imperial));
                    JsonObject entry = new JsonObject();
                    entry.add("temp", temp);
                    entry.add("weather", conditions(day));
                    list.add(entry);
                }
                reply.add("list", list);
            } else {
                status = 404;
                reply.addProperty("message", "no such call: " + path);
            }
        } catch (NullPointerException | NumberFormatException e) {
            status = 400;
            reply.addProperty("message", "lat and lon are needed");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject nearest(double lat, double lon) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            double dLat = station.get("lat").getAsDouble() - lat;
            double dLon = station.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = station;
            }
        }
        return best;
    }

    private static JsonArray conditions(JsonObject source) {
        JsonObject weather = new JsonObject();
        weather.addProperty("main", source.get("main").getAsString());
        weather.addProperty("icon", source.get("icon").getAsString());
        JsonArray array = new JsonArray();
        array.add(weather);
        return array;
    }

    private static double degrees(double celsius, boolean imperial) {
        return imperial ? celsius * 9 / 5 + 32 : celsius;
    }
}
