/*
 * Fetches current weather and a daily forecast as JSON from a weather web service and turns the
 * needed fields into small plain objects. Each result is kept in its own expiring cache. Each
 * getter first clears both caches if the unit system changed. It then emits the cached value when
 * there is one, and otherwise requests the service, parses the reply and caches it. A reply
 * missing the expected arrays completes empty and leaves the cache empty, so the next call
 * requests again.
 */
package com.brimevel.screenstash.data;

import com.brimevel.screenstash.core.network.NetworkApi;
import com.brimevel.screenstash.utils.Caches;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

public class WeatherRepository {

    private final NetworkApi api;
    /**
     * The base URL can be overridden with a system property; endpoint paths such as weather and
     * forecast/daily are appended directly, so it must end with a slash.
     */
    private final String baseUrl = System.getProperty("screenstash.weather.url", "http://api.openweathermap.org/data/2.5/");
    /**
     * Time to live in milliseconds: 2 * 3600 * 1000 = 7,200,000, two hours for current weather;
     * the forecast below keeps four hours.
     */
    private Caches.ExpiringCache<CurrentWeather> currentCache = new Caches.ExpiringCache<>(2L * 3600 * 1000);
    private Caches.ExpiringCache<Forecast> forecastCache = new Caches.ExpiringCache<>(4L * 3600 * 1000);
    /**
     * Unit system of whatever the caches hold; it starts false, so a first metric call leaves the
     * empty caches untouched.
     */
    private boolean imperial;

    public WeatherRepository(NetworkApi api) {
        this.api = api;
    }

    /**
     * Empties both caches before storing the new flag, so a temperature fetched in one unit system
     * is not returned for the other; metric then imperial forces a fresh request for both.
     */
    private void updateUnits(boolean imperial) {
        if (this.imperial != imperial) {
            currentCache.put(null);
            forecastCache.put(null);
            this.imperial = imperial;
        }
    }

    public Maybe<CurrentWeather> getCurrentWeather(String lat, String lon, boolean imperial) {
        updateUnits(imperial);
        // The cache Maybe is evaluated at subscription, and only when it completes empty does
        // switchIfEmpty subscribe to the network Single. A cached value is returned for any lat
        // and lon until it expires or the units change.
        return currentCache.toObservable().switchIfEmpty(api.requestWeather(baseUrl + "weather?lat=" + lat + "&lon=" + lon + "&appid=" + "YOUR_API_KEY" + "&units=" + (imperial ? "imperial" : "metric"))
                .flatMapMaybe(jo -> {
                    JsonArray weather = jo.getAsJsonArray("weather");
                    // No weather entry yields nothing instead of a partial object, and nothing is
                    // cached.
                    if (weather == null || weather.size() == 0) {
                        return Maybe.empty();
                    }

                    // Rounded to the nearest whole degree, so 21.5 becomes 22 and -3.4 becomes -3;
                    // only the first weather entry supplies icon and main.
                    int temp = Math.round(jo.get("main").getAsJsonObject().get("temp").getAsFloat());
                    JsonObject weatherObj = weather.get(0).getAsJsonObject();
                    CurrentWeather data = new CurrentWeather();
                    data.icon = weatherObj.get("icon").getAsString();
                    data.main = weatherObj.get("main").getAsString();
                    data.temp = temp;
                    // Cached inside the mapping, so only a reply that parsed through to here is
                    // stored.
                    currentCache.put(data);

                    return Maybe.just(data);
                }));
    }

    public Maybe<Forecast> getForecast(String lat, String lon, boolean imperial) {
        updateUnits(imperial);
        return forecastCache.toObservable().switchIfEmpty(api.requestWeather(
                baseUrl + "forecast/daily?lat=" + lat + "&lon=" + lon
                + "&appid=" + "YOUR_API_KEY" + "&units=" + (imperial ? "imperial" : "metric"))
                .flatMapMaybe(jo -> {
                    JsonArray days = jo.getAsJsonArray("list");
                    if (days == null || days.size() == 0) {
                        return Maybe.empty();
                    }

                    Forecast data = new Forecast();
                    data.days = new ArrayList<>();
                    // Keeps at most seven days: a 16-day list yields 7 entries, a 3-day list
                    // yields 3.
                    for (int i = 0; i < Math.min(7, days.size()); i++) {
                        JsonObject dayObj = (JsonObject) days.get(i);
                        JsonArray weatherArray = dayObj.getAsJsonArray("weather");
                        // One day without a weather entry makes the whole forecast complete empty
                        // instead of returning the days parsed so far, and nothing is cached.
                        if (weatherArray == null || weatherArray.size() == 0) {
                            return Maybe.empty();
                        }

                        JsonObject temp = dayObj.get("temp").getAsJsonObject();

                        DayForecast day = new DayForecast();
                        day.minTemp = Math.round(temp.get("min").getAsFloat());
                        day.maxTemp = Math.round(temp.get("max").getAsFloat());
                        day.icon = weatherArray.get(0).getAsJsonObject().get("icon").getAsString();

                        data.days.add(day);
                    }
                    forecastCache.put(data);

                    return Maybe.just(data);
                }));
    }

    public static class CurrentWeather {
        public String main;
        public String icon;
        public int temp;
    }

    public static class DayForecast {
        public int minTemp;
        public int maxTemp;
        public String icon;
    }

    public static class Forecast {
        public List<DayForecast> days;
    }

}
