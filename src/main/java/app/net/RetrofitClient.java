/*
 * Builds one shared Retrofit instance for the app's API and creates service interfaces from it.
 * The constructor configures an OkHttp client, a base URL, two converter factories and a coroutine
 * call adapter. Companion.getInstance resolves a synchronized Kotlin lazy, so the client is built
 * once on first use. Services come from createService, which delegates to Retrofit.create.
 */
package app.net;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {

    public static final Companion companion = new Companion();
    /**
     * The constructor runs only when getInstance first reads this lazy.
     */
    public static final Lazy<RetrofitClient> instanceLazy = LazyKt.lazy(RetrofitClientFactory.instance);
    public final Retrofit retrofit;

    public RetrofitClient() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(this.createOkHttpClient());
        // The system property "answer.base.url" overrides the built-in default URL.
        builder.baseUrl(System.getProperty("answer.base.url", "https://203.0.113.10:8096/"));
        // Retrofit asks converter factories in the order added, so ResultConverterFactory gets the
        // first chance at each type and Gson handles the rest.
        builder.addConverterFactory(new ResultConverterFactory());
        builder.addConverterFactory(GsonConverterFactory.create());
        // Lets service methods return coroutine Deferred values.
        CoroutineCallAdapterFactory adapterFactory = CoroutineCallAdapterFactory.Companion.create();
        builder.addCallAdapterFactory(adapterFactory);

        this.retrofit = builder.build();
    }

    public static final Lazy<RetrofitClient> getInstanceLazy() {
        return instanceLazy;
    }

    public static final class RetrofitClientFactory extends Lambda<RetrofitClient> implements Function0<RetrofitClient> {

        public static final RetrofitClientFactory instance = new RetrofitClientFactory();

        public RetrofitClientFactory() {
            super(0);
        }

        @Override
        public final RetrofitClient invoke() {
            return new RetrofitClient();
        }
    }


    /**
     * Each call returns a new proxy backed by the same Retrofit and OkHttp client.
     */
    public final <T> T createService(Class<T> clazz) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        return retrofit.create(clazz);
    }

    /**
     * Application interceptors run in the order added. Logging therefore runs before
     * HeaderInterceptor and does not show the headers that interceptor adds. The response body is
     * buffered before logging sees the response.
     */
    public final OkHttpClient createOkHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        ResponseBodyInterceptor responseBodyInterceptor = new ResponseBodyInterceptor();
        // HEADERS level logs request and response lines and headers, not bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        // The SSL factory is only checked for null and is not passed to the builder. A null result
        // makes this return null, and Retrofit.Builder.client then throws during construction.
        return sslSocketFactory != null ? (new OkHttpClient()).newBuilder().addInterceptor(loggingInterceptor)
                .addInterceptor(headerInterceptor)
                .addInterceptor(responseBodyInterceptor)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build() : null;
    }

    /**
     * Null keys and trust managers make init use the platform defaults. Any exception is printed
     * and yields null.
     */
    public final SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            Intrinsics.checkNotNullExpressionValue(sc, "sc");
            socketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socketFactory;
    }

    public static final class Companion {
        public Companion() {
        }

        public final RetrofitClient getInstance() {
            return getInstanceLazy().getValue();
        }
    }

    /**
     * verify returns true for every hostname and session.
     */
    public static final class TrustAllHostnameVerifier implements HostnameVerifier {

        public static final TrustAllHostnameVerifier instance = new TrustAllHostnameVerifier();

        @Override
        public final boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
