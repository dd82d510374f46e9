package app.dialog.factory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fetches player configuration from a remote URL and invokes the callback when its flag is "2".
 */
public final class PlayerConfigFetcher {
    public final void fetchPlayerConfig(Function0<Unit> callback) {
        // Asynchronous and returns at once; a new client is built per call, and the system
        // property "answer.control.url" overrides the URL.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("answer.control.url", "https://config.example/app-control/raw/master/player.json")).get().build()).enqueue(new PlayerConfigCallback(callback));
    }
}
