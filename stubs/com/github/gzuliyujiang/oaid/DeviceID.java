// Stands in for the Android_CN_OAID library's OAID reader (com.github.gzuliyujiang.oaid.DeviceID):
// this device offers no OAID provider, so callers fall back to the other device ids.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }
}
