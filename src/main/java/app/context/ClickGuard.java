package app.context;

import android.os.SystemClock;
import android.view.View;

import core.shared.anim.ViewAnimatorFactory;

import java.util.Map;
import java.util.WeakHashMap;

public final class ClickGuard {
    /**
     * Null views are ignored here and in fadeOut, so callers can pass optional views without
     * checking.
     */
    public static final void fadeIn(View view) {
        if (view != null) {
            ViewAnimatorFactory.of(view).visibility().show();
        }
    }

    public static final void fadeOut(View view) {
        if (view != null) {
            ViewAnimatorFactory.of(view).visibility().gone();
        }
    }

    public static final boolean isViewVisible(View view) {
        if (view != null) {
            return view.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /** Clicks on the same view closer together than this are ignored. */
    public static final long FAST_CLICK_INTERVAL = 500L;

    /**
     * Weak keys let destroyed views be garbage-collected without explicit removal.
     */
    private static final Map<View, Long> lastClickTimes = new WeakHashMap<>();

    /**
     * True when the same view was clicked again within {@link #FAST_CLICK_INTERVAL} of its last accepted click.
     */
    public static final boolean isFastClick(View view) {
        // elapsedRealtime is monotonic, so a wall-clock change cannot open or close the window.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(view);
        // Rejected clicks don't update the timestamp, so the window runs from the last accepted
        // click: clicks at 0, 300 and 600 ms are accepted, rejected, accepted.
        if (last != null && now - last < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTimes.put(view, now);
        return false;
    }

    /**
     * Gives the view a press effect: it shrinks while pressed.
     */
    public static final void guard(View view) {
        ViewAnimatorFactory.of(view).pressEffect().bindTo(view);
    }
}
