// Stands in for the Android_CN_OAID library's device ids (com.github.gzuliyujiang.oaid.DeviceIdentifier):
// no telephony access, so the IMEI is empty; the Android id comes from the system settings.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
