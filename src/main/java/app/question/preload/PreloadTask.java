/*
 * Holds one URL's preload state. execute requests the proxy URL through a DownloadCallback, which
 * reads the whole video; on success it shuts the proxy down and marks the task finished. executed
 * and finished block double starts and decide what release cleans up.
 */
package app.question.preload;

import android.util.Log;

import com.belranex.answer.AnswerApplication;

import com.danikula.videocache.HttpProxyCacheServer;

import okhttp3.Call;

/**
 * 预加载任务
 */
public class PreloadTask {

    // 视频地址
    public String url;
    // 请求
    public com.zhy.http.okhttp.request.RequestCall request;
    // 代理缓存
    public HttpProxyCacheServer proxyCache;
    // 是否正在执行
    public boolean executed;
    // 是否已完成
    public boolean finished;

    /**
     * A started but unfinished task clears its partial cache entry, then cancels the request and
     * shuts the proxy down. An unstarted task only shuts its proxy down. A finished one needs
     * nothing, because the success path already did this.
     */
    public void release() {
        if (executed) {
            if (!finished) {
                com.shuyu.gsyvideoplayer.GSYVideoManager.instance().clearCache(AnswerApplication.Companion.getApplication(), null, url);
            }
            request.cancel();
            proxyCache.shutdown();
        } else if (!finished) {
            proxyCache.shutdown();
        }
    }

    public void execute() {
        // Returns early when the proxy already holds the whole URL or a download is in flight.
        boolean existed = proxyCache.isCached(url);
        if (existed) {
            return;
        }
        if (executed) {
            return;
        }
        executed = true;
        Log.d("Preload--Task::","executeOn: " + url);
        //通过okhttp请求代理地址，预先缓存视频
        request.execute(new DownloadCallback() {
            @Override
            public void onResponse(Boolean response, int id) {
                request.cancel();
                proxyCache.shutdown();
                executed = false;
                finished = true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
