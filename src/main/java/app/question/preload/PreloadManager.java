/*
 * Keeps one shared registry of video preload tasks, keyed by URL in insertion order.
 * addPreloadTask asks a fresh proxy cache server whether the URL is cached. If not, it builds a
 * GET request for the proxy URL, stores a task the first time the URL is seen and starts it when
 * autoExecute is set. cancelAll and removeTask release tasks and drop them from the map.
 */
package app.question.preload;

import android.util.Log;

import com.belranex.answer.AnswerApplication;

import com.danikula.videocache.HttpProxyCacheServer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 预加载任务管理类
 */
public class PreloadManager {

    public static PreloadManager instance;

    // 是否自动执行preloadTask
    public boolean autoExecute = true;

    public LinkedHashMap<String, PreloadTask> tasks = new LinkedHashMap<String, PreloadTask>();

    /**
     * Lazily creates the instance with double-checked locking on the class object.
     */
    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加预加载任务
     *
     * @param url 预加载视频的网址
     */
    public void addPreloadTask(String url) {
        // A new proxy server is created on every call, so each one not handed to a new task is
        // shut down below.
        HttpProxyCacheServer proxyCache = com.shuyu.gsyvideoplayer.cache.ProxyCacheManager.instance().newProxy(AnswerApplication.Companion.getApplication());
        Log.d("Preload--Manager::","addPreloadTask: " + proxyCache.isCached(url));
        boolean existed = proxyCache.isCached(url);
        if (!existed) {
            com.zhy.http.okhttp.builder.GetBuilder builder = com.zhy.http.okhttp.OkHttpUtils.get();
            builder.url(proxyCache.getProxyUrl(url));
            com.zhy.http.okhttp.request.RequestCall request = builder.build();

            // For a repeated URL the stored task is reused, and the request just built is not
            // used.
            PreloadTask task = tasks.get(url);
            if (task == null) {
                task = new PreloadTask();
                task.url = url;
                task.proxyCache = proxyCache;
                task.request = request;
                tasks.put(url, task);
            }

            if (autoExecute) {
                task.execute();
            }
        }
        // The cached check comes first, so the map lookup only runs for uncached URLs, which have
        // a task by then. The new proxy is shut down unless it was just stored in a new task.
        if (existed || tasks.get(url).proxyCache != proxyCache) {
            proxyCache.shutdown();
        }
    }

    public void cancelAll() {
        // Removes through the iterator so the map can be emptied during traversal without a
        // ConcurrentModificationException.
        for (Iterator<Map.Entry<String, PreloadTask>> it = tasks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, PreloadTask> task = it.next();
            task.getValue().release();
            it.remove();
        }
    }

    public void removeTask(String url) {
        PreloadTask task = tasks.get(url);
        if (task != null) {
            task.release();
            tasks.remove(url);
        }
    }
}
