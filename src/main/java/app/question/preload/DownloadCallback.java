/*
 * Drains an OkHttp response body to its end and discards the bytes, reporting progress on the way.
 * parseNetworkResponse hands the response to downloadBody, whose true result becomes the callback
 * value. Progress updates are posted through the OkHttpUtils delivery executor to inProgress.
 */
package app.question.preload;

import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class DownloadCallback extends com.zhy.http.okhttp.callback.Callback<Boolean> {

    @Override
    public Boolean parseNetworkResponse(Response response, int id) throws Exception {
        return downloadBody(response, id);
    }

    /**
     * Reads 2048-byte chunks until read returns -1, then returns true. Any IOException propagates
     * after the finally block closes both body and stream.
     */
    public boolean downloadBody(Response response, final int id) throws IOException {
        long sum = 0;
        InputStream is = null;
        byte[] buf = new byte[2048];
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();

            while (true) {
                int read = is.read(buf);
                if (read == -1)
                    break;
                sum += read;
                // Copied into a final local so the Runnable, which runs later, sees this chunk's
                // running total. For example, 4096 of 8192 bytes reports 0.5.
                final long finalSum = sum;
                com.zhy.http.okhttp.OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        Debuger.printfLog("######### inProgress" + finalSum * 1.0f / total);
                        DownloadCallback.this.inProgress(finalSum * 1.0f / total, total, id);
                    }
                });
            }
            return true;
        } finally {
            try {
                response.body().close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
    }
}
