package app.dialog.factory;

import android.util.Log;

import app.net.GsonProvider;
import com.belranex.answer.model.CenterControlBean;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PlayerConfigCallback implements Callback {
    public final Function0<Unit> callback;

    public PlayerConfigCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ResponseBody body = response.body();
        String data = body != null ? body.string() : null;
        try {
            Object result = GsonProvider.companion.getGson().fromJson(data, CenterControlBean.class);
            Intrinsics.checkNotNullExpressionValue(result, "GsonManager.instance.fro\u2026ava\n                    )");
            CenterControlBean centerControlBean = (CenterControlBean) result;
            if (Intrinsics.areEqual(centerControlBean.getFlag(), "2")) {
                this.callback.invoke();
            }
            Log.d("CenterControlManager::", "onResponse: data: " + centerControlBean);
        } catch (Exception e) {
            Log.d("CenterControlManager::", "onResponse: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
