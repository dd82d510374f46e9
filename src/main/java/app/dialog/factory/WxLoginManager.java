/*
 * Starts WeChat OAuth login through the WeChat open SDK. An IWXAPI handle is created and
 * registered on first use against the application context. login then checks that WeChat is
 * installed and sends a SendAuth request. A process-wide instance is reached through
 * Companion.getInstance, which resolves a Kotlin lazy that calls the nested factory once.
 */
package app.dialog.factory;

import android.content.Context;
import android.util.Log;

import app.context.ContextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belranex.answer.AnswerApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * 微信登录类 - 微信登录
 */
public final class WxLoginManager {

    public static final Companion companion = new Companion(null);
    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first calls still build a single
     * instance.
     */
    public static final Lazy<WxLoginManager> instanceLazy = LazyKt.lazy(WxLoginManager.WxLoginManagerFactory.instance);
    /**
     * Set only by registerWxApp; each WxLoginManager instance holds its own handle.
     */
    public IWXAPI wxApi;

    public WxLoginManager() {

    }

    public static final Lazy<WxLoginManager> getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Creates and registers the handle on first access, so callers never get null unless
     * registration throws.
     */
    public final IWXAPI getWxApi() {
        if (wxApi == null) {
            registerWxApp();
        }
        return wxApi;
    }

    public static final class WxLoginManagerFactory extends Lambda<WxLoginManager> implements Function0<WxLoginManager> {

        public static final WxLoginManager.WxLoginManagerFactory instance = new WxLoginManager.WxLoginManagerFactory();

        public WxLoginManagerFactory() {
            super(0);
        }

        @Override
        public final WxLoginManager invoke() {
            return new WxLoginManager();
        }
    }

    /**
     * Creation must come before registerApp, since registration is called on the returned handle.
     */
    public final void registerWxApp() {
        Log.d("WxLoginManager::", "init: YOUR_WX_APP_ID");
        wxApi = WXAPIFactory.createWXAPI(AnswerApplication.getInstance(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 登陆
     *
     * @param context 上下文
     */
    public void login(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (wxApi == null) {
            registerWxApp();
        }
        // Without WeChat installed, the user sees a toast and no request is sent.
        if (!wxApi.isWXAppInstalled()) {// 判断是否安装微信
            ContextUtils.showToast(context, "请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for authorization to read the user's profile; state is
        // echoed back in the SDK's response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // sendReq returns whether the request was handed to WeChat, not the login outcome.
        Log.d("WxLoginManager::", "login: result: " + wxApi.sendReq(req));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final WxLoginManager getInstance() {
            return getInstanceLazy().getValue();
        }
    }
}
