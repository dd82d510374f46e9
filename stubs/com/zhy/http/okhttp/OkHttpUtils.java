// Stands in for okhttputils (com.zhy.http.okhttp.OkHttpUtils), built on real OkHttp: requests run on
// OkHttp's dispatcher, results are delivered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Executor delivery;

    private OkHttpUtils() {
        this.okHttpClient = new OkHttpClient();
        Handler handler = new Handler(Looper.getMainLooper());
        this.delivery = handler::post;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public Executor getDelivery() {
        return delivery;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Unlike okhttputils, a null callback is not replaced by a default one, and no onAfter call
     * follows a result.
     */
    public <T> void execute(RequestCall requestCall, Callback<T> callback) {
        final int id = requestCall.getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResult(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    // okhttputils asks the callback's validateReponse here; this stub judges by
                    // the HTTP status alone.
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, id);
                    delivery.execute(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    sendFailResult(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private <T> void sendFailResult(Call call, Exception e, Callback<T> callback, int id) {
        delivery.execute(() -> callback.onError(call, e, id));
    }
}
