/*
 * Holds one shared Gson created on first use. Companion.getGson resolves a Kotlin lazy whose
 * initializer is GsonFactory, which builds a Gson with default settings. Kotlin's default
 * synchronized lazy mode means concurrent callers receive the same instance.
 */
package app.net;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class GsonProvider {

    public static final Companion companion = new Companion(null);
    public static final Lazy<Gson> gsonLazy = LazyKt.lazy(GsonProvider.GsonFactory.instance);

    public static final Lazy<Gson> getGsonLazy() {
        return gsonLazy;
    }

    public static final class GsonFactory extends Lambda<Gson> implements Function0<Gson> {

        public static final GsonProvider.GsonFactory instance = new GsonProvider.GsonFactory();

        public GsonFactory() {
            super(0);
        }

        @Override
        public final Gson invoke() {
            return new Gson();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first call runs GsonFactory.invoke; later calls return the cached value.
         */
        public final Gson getGson() {
            return getGsonLazy().getValue();
        }
    }
}
