/*
 * Handles the asynchronous response of a control-configuration request. It parses the body as
 * CenterControlBean with the shared Gson and runs the stored callback only when the parsed flag
 * equals "2". Network failures are ignored and parse failures are only logged, so in either case
 * the callback does not run.
 */
package app.dialog.factory;

import android.util.Log;

import app.net.GsonProvider;
import com.belranex.answer.model.CenterControlBean;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PlayerConfigCallback implements Callback {
    public final Function0<Unit> callback;

    public PlayerConfigCallback(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // OkHttp calls onResponse on a background thread, so the callback also runs there and not
        // on the main thread.
        ResponseBody body = response.body();
        String data = body != null ? body.string() : null;
        try {
            // A null or empty body makes fromJson return null; getFlag then throws, and the catch
            // below handles it.
            CenterControlBean centerControlBean = GsonProvider.companion.getGson().fromJson(data, CenterControlBean.class);
            if ("2".equals(centerControlBean.getFlag())) {
                this.callback.invoke();
            }
            Log.d("CenterControlManager::", "onResponse: data: " + centerControlBean);
        } catch (Exception e) {
            Log.d("CenterControlManager::", "onResponse: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
