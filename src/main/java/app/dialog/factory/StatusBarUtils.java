/*
 * Reads the status bar height in pixels from the system "status_bar_height" dimension resource.
 */
package app.dialog.factory;

import android.content.res.Resources;

public final class StatusBarUtils {

    public static final StatusBarUtils instance = new StatusBarUtils();

    private StatusBarUtils() {
    }

    public final int getStatusBarHeight() {
        Resources rs = Resources.getSystem();
        // getIdentifier returns 0 when the resource is absent, and getDimensionPixelOffset then
        // throws Resources.NotFoundException.
        int resourceId = rs.getIdentifier("status_bar_height", "dimen", "android");
        return rs.getDimensionPixelOffset(resourceId);
    }

}
