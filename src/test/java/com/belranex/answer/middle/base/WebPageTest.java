/*
 * Tests the in-app web pages that show the privacy and user agreement texts. Each test begins on a
 * first start, where the splash shows its consent dialog. The first test opens each page from the
 * dialog's clickable spans and checks the loaded URL, the title and that the back button finishes
 * the page. The second test opens pages directly through the companion starter with a given title,
 * with system back, and with an empty URL.
 */
package com.belranex.answer.middle.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.belranex.answer.AppTest;
import com.belranex.answer.main.SplashActivity;
import com.ddjs.dwdsp.R;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {
    /**
     * The test expects the first clickable span in the consent text to open this page and the
     * second to open AGREEMENT, in that order.
     */
    private static final String PRIVACY = "http://www.app-docs.example/docs/ysxy.html";
    private static final String AGREEMENT = "http://www.app-docs.example/docs/yhxy.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity splash;

    /** The consent dialog of a first start, from which the pages are opened. */
    @Before
    public void firstStart() {
        // Clearing the stored consent flag makes the splash treat this run as a first start, so it
        // shows the consent dialog that the tests read from ShadowDialog.
        MMKV.defaultMMKV().encode("agree", false);
        splash = start(new Intent(app, SplashActivity.class));
    }

    @Test
    public void consentLinksOpenTheirPagesUnderThePagesOwnTitleAndBackClosesThem() {
        TextView agreement = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The loop below indexes these spans by position, so the text must hold at least two
        // clickable spans.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {PRIVACY, AGREEMENT};
        for (int i = 0; i < urls.length; i++) {
            links[i].onClick(agreement);
            // Robolectric only records the started intent, so the page activity has to be created
            // from it here.
            Activity page = start(shadowOf(splash).getNextStartedActivity());
            WebView web = page.findViewById(R.id.web_view);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // The page finished event is fired by hand, because the title is set only once a page
            // has finished loading.
            shadowOf(web).getWebViewClient().onPageFinished(web, urls[i]);
            assertEquals(web.getTitle(), title(page));
            page.findViewById(R.id.iv_back).performClick();
            assertTrue(page.isFinishing());
        }
        // Once both pages are closed, the consent dialog's confirm text must still be on the
        // splash.
        assertTrue(texts(splash).contains("同意并继续"));
    }

    @Test
    public void givenTitleStaysNoUrlClosesThePageSystemBackClosesIt() {
        // When a title is passed in, it must stay on the page after loading, unlike the link case
        // above, where the web view's own title is used.
        BaseWebViewFragment.companion.start(splash, "用户协议", AGREEMENT);
        Activity page = start(shadowOf(splash).getNextStartedActivity());
        WebView web = page.findViewById(R.id.web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, AGREEMENT);
        assertEquals("用户协议", title(page));
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // An empty URL makes the started page finish right away, so it is already finishing when
        // it is created.
        BaseWebViewFragment.companion.start(splash, "隐私政策", "");
        assertTrue(start(shadowOf(splash).getNextStartedActivity()).isFinishing());
    }

    /**
     * Reads the title bar text of an opened page.
     */
    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }
}
