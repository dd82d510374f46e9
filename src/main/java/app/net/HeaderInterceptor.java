/*
 * OkHttp interceptor that copies each outgoing request and adds headers before passing it on. It
 * adds the stored login token and a fixed set of client headers: app version, platform, device,
 * timestamp, channel, version code and OS version. Any device or channel value that is null is
 * sent as an empty string.
 */
package app.net;

import android.util.Log;

import app.dialog.factory.ChannelHelper;
import app.dialog.factory.DeviceInfo;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加请求头
 */
public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Rebuilds with the original method and body, so the copy keeps both unchanged.
        builder.method(request.method(), request.body());

        // Falls back to "" when no token is stored, so the header is still present.
        String token = MMKV.defaultMMKV().decodeString("token", "");
        // Logs only whether a token exists, never its value.
        Log.d("HeaderIntercept::", "intercept: token: " + (token == null || token.isEmpty() ? "" : "***"));
        builder.addHeader("authorization", token);
        this.addCommonHeaders(builder);
        return chain.proceed(builder.build());
    }

    /**
     * Each null is replaced by "" because OkHttp's header builder rejects null values.
     */
    public final void addCommonHeaders(Request.Builder builder) {
        DeviceInfo.DeviceInfoProvider deviceInfo = DeviceInfo.companion;
        String value = deviceInfo.getVersionName();
        if (value == null) {
            value = "";
        }
        builder.addHeader("version", value);

        builder.addHeader("platform", "Android");

        value = deviceInfo.getDeviceDescription();
        if (value == null) {
            value = "";
        }
        builder.addHeader("device", value);

        // Epoch milliseconds taken when the request passes through this interceptor.
        builder.addHeader("time", String.valueOf(System.currentTimeMillis()));

        String channel = ChannelHelper.getChannel();
        if (channel == null) {
            channel = "";
        }
        Log.d("HeaderIntercept::", "channel: " + channel);
        builder.addHeader("channel", channel);

        Integer versionCode = deviceInfo.getVersionCode();
        // A null version code yields "" for androidVersionCode.
        if (versionCode == null || (value = String.valueOf(versionCode.intValue())) == null) {
            value = "";
        }
        builder.addHeader("androidVersionCode", value);

        value = deviceInfo.getOsVersion();
        if (value == null) {
            value = "";
        }
        builder.addHeader("androidSysVersion", value);

    }
}
