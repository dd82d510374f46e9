/*
 * Interceptor that runs the request and then loads the whole response body into memory before
 * returning the response unchanged. The body is decoded on a copy of the buffer, so later readers
 * still get the full content.
 */
package app.net;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 拦截器
 */
public final class ResponseBodyInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        BufferedSource source = null;
        ResponseBody body = response.body();
        if (body != null) {
            source = body.source();
        }

        if (source != null) {
            // Long.MAX_VALUE makes the source read until the body ends, so the whole body sits in
            // the buffer.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();

            Charset utf8 = StandardCharsets.UTF_8;
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                // Uses the content type's declared charset, falling back to UTF-8 when none is
                // named.
                Charset charset = mediaType.charset(utf8);
                if (charset != null) {
                    utf8 = charset;
                }
            }
            // Reading a clone leaves the original buffer unconsumed for the caller.
            buffer.clone().readString(utf8);
        }

        return response;
    }
}
