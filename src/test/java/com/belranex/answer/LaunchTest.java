/*
 * Drives a first start end to end: the splash shows the consent dialog, agreeing lets it start the
 * next activity, and following those starts must land on MainActivity, where a fresh guest's money
 * shows 0.0 from the backend.
 */
package com.belranex.answer;

import android.app.Activity;
import android.widget.TextView;

import com.belranex.answer.main.MainActivity;
import com.belranex.answer.main.SplashActivity;
import com.ddjs.dwdsp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    @Test
    public void firstRunAsksConsentThenShowsMoneyFromTheBackend() {
        Activity splash = launch(SplashActivity.class);
        assertTrue(texts(splash).contains("同意并继续"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Peeking leaves the start queued for follow, and runUntil's longer limit covers the slow
        // first reply.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        TextView money = main.findViewById(R.id.tv_money);
        runUntil(() -> money.getText().length() > 0);
        assertEquals("0.0", money.getText().toString());
    }
}
