/*
 * Shows a web page inside a fragment, under a title bar whose back button closes the host.
 * Companion.start packs a title and URL into intent extras; loadData reads them back from the host
 * activity's intent, sets the title bar and loads the URL, or closes the host when no URL came.
 * initWebView configures the WebView during initView. Child views come from an id-keyed cache that
 * is emptied when the view hierarchy is destroyed.
 */
package com.belranex.answer.middle.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallatix.keeplive.ad.LogExtensionKt;
import com.ddjs.dwdsp.R;
import com.belranex.answer.middle.view.PublicTitleBar;

import app.base.BaseFragment;
import app.context.ContextUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class BaseWebViewFragment extends BaseFragment {

    public HashMap cachedViews;
    public static final BaseWebViewFragment.Companion companion = new BaseWebViewFragment.Companion();

    /**
     * Title from the "param_title" extra, or empty when absent; onPageFinished takes an empty
     * value as the cue to show the page's own title.
     */
    public String title = "";

    @Override
    public void loadData() {
        super.loadData();
        Activity activity = this.getActivity();
        Intent intent;
        String title;
        // getActivity() is null once detached, and the host may have no intent, so both cases give
        // a null title that becomes "" below.
        if (activity != null && (intent = activity.getIntent()) != null) {
            title = intent.getStringExtra("param_title");
        } else {
            title = null;
        }

        if (title == null) {
            title = "";
        }

        this.title = title;
        activity = this.getActivity();
        String url;
        if (activity != null && (intent = activity.getIntent()) != null) {
            url = intent.getStringExtra("param_url");
        } else {
            url = null;
        }

        LogExtensionKt.log("initData: title: " + this.title + ", url: " + url + ",", "BaseWebViewFragment::");
        ((PublicTitleBar) this._$_findCachedViewById(R.id.title_bar)).setTitle(this.title);
        // A missing or empty "param_url" leaves nothing to show, so the host is closed and nothing
        // is loaded.
        if (url == null || url.length() == 0) {
            this.closeHost();
            return;
        }

        if (url != null && url.length() != 0) {
            ((WebView) this._$_findCachedViewById(R.id.web_view)).loadUrl(url);
        }

    }

    @Override
    public void initView() {
        super.initView();
        // The WebView is configured here, before loadData calls loadUrl, so its settings and
        // clients apply to the first page.
        this.initWebView();
        ((PublicTitleBar) this._$_findCachedViewById(R.id.title_bar)).setBackOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BaseWebViewFragment.this.closeHost();
            }
        });
    }

    public final void initWebView() {
        WebView webView = (WebView) this._$_findCachedViewById(R.id.web_view);
        Intrinsics.checkNotNullExpressionValue(webView, "web_view");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "web_view.settings");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(false);
        settings.setSaveFormData(false);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Without a title from the intent, show the page's own title
                if (TextUtils.isEmpty(BaseWebViewFragment.this.title)) {
                    // tv_title belongs to the title bar's layout; the lookup searches the whole
                    // fragment root, so it reaches that nested view.
                    TextView tv_title = (TextView) BaseWebViewFragment.this._$_findCachedViewById(R.id.tv_title);
                    if (tv_title != null) {
                        tv_title.setText(view != null ? view.getTitle() : null);
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load each link itself instead of passing it to
                // another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.onPrepare();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        // Runs from onDestroyView so that views of a destroyed hierarchy are not returned after
        // the view is recreated.
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Before the view exists or after it is gone, getView() is null and null comes back without
     * touching the cache. A cached null counts as a miss and is searched for again.
     */
    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return com.ddjs.dwdsp.R.layout.layout_base_web_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    public static final class Companion {
        /**
         * title and url must be non-null or the checks throw; the extras use the same keys that
         * loadData reads.
         */
        public final void start(Context context, String title, String url) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(url, "url");
            // The callback is given an Intent, adds both extras to it and returns Unit, as
            // Kotlin's Function1 expects.
            ContextUtils.startFragmentActivity(context, (BaseFragment) (new BaseWebViewFragment()), (Function1) (new Function1() {
                public Object invoke(Object argument) {
                    this.applyExtras((Intent) argument);
                    return Unit.INSTANCE;
                }

                public final void applyExtras(Intent it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    it.putExtra("param_title", title);
                    it.putExtra("param_url", url);
                }

            }));
        }

        public Companion() {
        }
    }
}
