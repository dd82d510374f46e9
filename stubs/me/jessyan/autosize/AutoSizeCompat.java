// Stands in for AndroidAutoSize's me.jessyan.autosize.AutoSizeCompat: rescales a Resources' DisplayMetrics
// so that the design size (in dp) spans the screen, for the units AutoSizeConfig enables.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float targetDensity = screenSize * 1.0f / sizeInDp;
        float targetScaledDensity = targetDensity * (system.scaledDensity / system.density);
        int targetDensityDpi = (int) (targetDensity * 160);
        float targetXdpi = screenSize * 1.0f / sizeInDp;

        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        if (units.isSupportDP()) {
            metrics.density = targetDensity;
            metrics.densityDpi = targetDensityDpi;
        }
        if (units.isSupportSP()) {
            metrics.scaledDensity = targetScaledDensity;
        }
        switch (units.getSupportSubunits()) {
            case PT:
                metrics.xdpi = targetXdpi * 72f;
                break;
            case IN:
                metrics.xdpi = targetXdpi;
                break;
            case MM:
                metrics.xdpi = targetXdpi * 25.4f;
                break;
            default:
                break;
        }
    }
}
