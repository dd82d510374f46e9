/*
 * Looks up the device's IP and city with one blocking HTTP GET and hands the result to
 * SplashFragment.Companion.setCityInfo as "ip,cityName". The URL comes from the answer.city.url
 * system property, with a built-in default. Because execute() blocks, this has to run off the main
 * thread.
 */
package app.dialog.factory;

import android.util.Log;

import app.net.GsonProvider;
import com.belranex.answer.main.SplashFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class LocationUtils {
    public static void fetchCityInfo() {
        try {
            String response = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("answer.city.url", "http://pv.sohu.com/cityjson")).get().build()).execute().body().string();
            Log.d("LocationUtils::", "getCityJson: " + response);
            // The body is not parsed as a whole. The first brace-delimited span, matched lazily,
            // is taken as the JSON, so an object wrapped in other text still parses, but nested
            // braces cut the match at the first closing brace.
            Matcher matcher = Pattern.compile("(\\{.*?\\})").matcher(response);
            if (matcher.find()) {
                CityInfo cityInfo = GsonProvider.companion.getGson().fromJson(matcher.group(), CityInfo.class);
                Log.d("LocationUtils::", "getCityJson: " + cityInfo);
                SplashFragment.Companion.setCityInfo(cityInfo.toString());
            }
        } catch (Exception e) {
            // Any network, parsing or null-body failure is only printed, and the stored city info
            // is left unchanged.
            e.printStackTrace();
        }
    }

    public static class CityInfo {
        public String ip;
        public String cityName;

        @Override
        public String toString() {
            return this.ip + "," + this.cityName;
        }
    }
}
