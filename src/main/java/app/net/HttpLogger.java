/*
 * Sends OkHttp logging-interceptor output to Logcat at debug level under the tag "Feat:".
 */
package app.net;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("Feat:", message);
    }
}
