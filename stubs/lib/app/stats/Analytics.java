// Stands in for the statistics SDK (lib.app.stats.Analytics): start-up and events are written to the log.
package lib.app.stats;

import android.content.Context;
import android.util.Log;

public final class Analytics {

    private static final String TAG = "Analytics";

    private static String channel = "";

    private Analytics() {
    }

    public static void init(Context context, String appKey, String channel, String secret) {
        Analytics.channel = channel;
        Log.d(TAG, "init: appKey " + appKey + ", channel " + channel);
    }

    public static void event(String eventId, String value) {
        Log.d(TAG, "event: " + eventId + " = " + value + " (channel " + channel + ")");
    }
}
