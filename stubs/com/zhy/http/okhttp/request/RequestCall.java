// Stands in for okhttputils' prepared request (com.zhy.http.okhttp.request.RequestCall).
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCall {

    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Call buildCall() {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    public <T> void execute(Callback<T> callback) {
        buildCall();
        // Unlike okhttputils, no onBefore callback is made before the request runs.
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public int getId() {
        return id;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
