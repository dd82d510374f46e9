package app.net;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        Response response = chain.proceed(request);
        BufferedSource source = null;
        ResponseBody body = response.body();
        if (body != null) {
            source = body.source();
        }

        if (source != null) {
            source.request(9223372036854775807L);
            Buffer buffer = source.getBuffer();
            ResponseBody responseBody = response.body();
            Intrinsics.checkNotNull(responseBody);

            Charset utf8 = StandardCharsets.UTF_8;
            MediaType mediaType = responseBody.contentType();
            if (mediaType != null) {
                Charset charset = mediaType.charset(utf8);
                if (charset != null) {
                    utf8 = charset;
                }
            }
            buffer.clone().readString(utf8);
        }

        return response;
    }
}
