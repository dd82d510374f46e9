// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.cache.ProxyCacheManager (not served):
// hands out HttpProxyCacheServer instances and removes cached files.
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class ProxyCacheManager {
    private static ProxyCacheManager proxyCacheManager;

    public static synchronized ProxyCacheManager instance() {
        if (proxyCacheManager == null) {
            proxyCacheManager = new ProxyCacheManager();
        }
        return proxyCacheManager;
    }

    public HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer(context.getApplicationContext());
    }

    public void clearCache(Context context, File cacheDir, String url) {
        File root = cacheDir != null ? cacheDir : HttpProxyCacheServer.getCacheRoot(context);
        HttpProxyCacheServer.getCacheFile(root, url).delete();
    }
}
