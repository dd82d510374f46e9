package app.question.preload;

import android.util.Log;

import com.belranex.answer.AnswerApplication;

import g.e.a.g_2;

import okhttp3.Call;

/**
 * 预加载任务
 */
public class PreloadTask {

    // 视频地址
    public String url;
    // 请求
    public g.s.a.a.d.c request;
    // 代理缓存
    public g_2 proxyCache;
    // 是否正在执行
    public boolean executed;
    // 是否已完成
    public boolean finished;

    public void release() {
        if (executed) {
            if (!finished) {
                g.l.a.c.r().clearCache(AnswerApplication.Companion.getContext(), null, url);
            }
            request.b();
            proxyCache.r();
        }
    }

    public void execute() {
        boolean existed = proxyCache.m(url);
        if (existed) {
            return;
        }
        if (executed) {
            return;
        }
        executed = true;
        Log.d("Preload--Task::","executeOn: " + url);
        //通过okhttp请求代理地址，预先缓存视频
        request.c(new DownloadCallback() {
            @Override
            public void e(Boolean response, int id) {
                request.b();
                proxyCache.r();
                executed = false;
                finished = true;
            }

            @Override
            public void d(Call call, Exception e, int id) {

            }
        });
    }
}
