package app.net;

import android.util.Log;

public class HttpLogger implements j.b.a_2.b {
    @Override
    public void a(String message) {
        Log.d("Feat:", message);
    }
}
