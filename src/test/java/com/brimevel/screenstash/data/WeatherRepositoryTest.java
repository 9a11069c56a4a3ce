/*
 * Builds a WeatherRepository against local HTTP servers. Checks how it parses current weather and
 * a seven-day forecast, how its cache follows the unit flag, and that a reply without weather data
 * completes with no value rather than an error.
 */
package com.brimevel.screenstash.data;

import static org.junit.Assert.assertEquals;

import com.brimevel.screenstash.core.di.HttpModule;
import com.brimevel.screenstash.core.di.NetworkApiFactory;
import com.brimevel.screenstash.core.di.NetworkModule;
import com.brimevel.screenstash.core.di.OkHttpClientFactory;
import com.brimevel.screenstash.core.di.RemoteServiceFactory;
import com.brimevel.screenstash.core.di.RemoteServiceModule;
import com.brimevel.screenstash.core.di.RetrofitBuilderFactory;
import com.brimevel.screenstash.core.di.RetrofitFactory;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {

    @Test
    public void weatherAndForecastInBothUnitsAreCachedUntilTheUnitChanges() throws Exception {
        // Port 0 lets the stub bind any free port, which url() then reports.
        WeatherServer server = WeatherServer.start(0);
        WeatherRepository weather = repository(server.url());

        WeatherRepository.CurrentWeather now = weather.getCurrentWeather("52.5", "13.4", false).blockingGet();
        assertEquals(18, now.temp);
        assertEquals("04d", now.icon);
        assertEquals("Clouds", now.main);
        WeatherRepository.Forecast forecast = weather.getForecast("52.5", "13.4", false).blockingGet();
        assertEquals(7, forecast.days.size());
        assertEquals(11, forecast.days.get(0).minTemp);
        assertEquals(19, forecast.days.get(0).maxTemp);
        assertEquals("10d", forecast.days.get(1).icon);

        // Passing true asks for the other unit, and the stub's answers become 64 and 66 where they
        // were 18 and 19.
        assertEquals(64, weather.getCurrentWeather("52.5", "13.4", true).blockingGet().temp);
        assertEquals(66, weather.getForecast("52.5", "13.4", true).blockingGet().days.get(0).maxTemp);

        // With the server gone, the true call is still answered, so that answer comes from the
        // cache. The false call, whose cached answer the unit change dropped, gets no value and
        // terminates.
        server.stop();
        assertEquals(64, weather.getCurrentWeather("52.5", "13.4", true).blockingGet().temp);
        weather.getCurrentWeather("52.5", "13.4", false).test().await().assertNoValues().assertTerminated();
    }

    @Test
    public void anAnswerWithoutWeatherYieldsNothing() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // An empty weather array, and one forecast day that has only min and max temperatures.
            byte[] body = "{\"weather\": [], \"list\": [{\"temp\": {\"min\": 1, \"max\": 2}}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        WeatherRepository weather = repository("http://127.0.0.1:" + server.getAddress().getPort() + "/");

        // Both calls must complete quietly, with no error and no emitted value.
        weather.getCurrentWeather("52.5", "13.4", false).test().await().assertNoErrors().assertNoValues().assertComplete();
        weather.getForecast("52.5", "13.4", false).test().await().assertNoErrors().assertNoValues().assertComplete();
        server.stop(0);
    }

    private static WeatherRepository repository(String url) {
        // The property is set before the factory chain is built. The chain runs from the OkHttp
        // client through Retrofit and the network API to the remote-service module that yields the
        // repository.
        System.setProperty("screenstash.weather.url", url);
        HttpModule http = new HttpModule();
        return RemoteServiceFactory.create(new RemoteServiceModule(),
                NetworkApiFactory.create(new NetworkModule(), RetrofitFactory.create(http,
                        RetrofitBuilderFactory.create(http, OkHttpClientFactory.create(http))))).get();
    }
}
