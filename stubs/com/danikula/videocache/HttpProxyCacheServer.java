// Stands in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (a local caching HTTP proxy, not served):
// no proxy runs; a url counts as cached when its file is in the cache folder, otherwise the original url is played.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        this.cacheRoot = getCacheRoot(context);
    }

    public boolean isCached(String url) {
        return getCacheFile(cacheRoot, url).exists();
    }

    public String getProxyUrl(String url) {
        File file = getCacheFile(cacheRoot, url);
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    public void shutdown() {
        // no proxy thread or socket is opened, so there is nothing to stop
    }

    public static File getCacheRoot(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }

    public static File getCacheFile(File cacheRoot, String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheRoot, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
