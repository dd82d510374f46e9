/*
 * Reports app version and device details: version code and name come from the PackageManager entry
 * for the application's own package, while brand, model and OS release come from android.os.Build.
 * It also derives an ID from Build fields. Every lookup goes through the DeviceInfoProvider held
 * in companion, which is created once in the static initializer. Nothing is cached, so each call
 * queries the platform again.
 */
package app.dialog.factory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belranex.answer.AnswerApplication;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This class provides utility functions for retrieving device information.
 */
public final class DeviceInfo {
    public static final DeviceInfoProvider companion;

    public static final class DeviceInfoProvider {
        public DeviceInfoProvider() {
        }

        /**
         * Returns null when the package manager yields no PackageInfo, and 1 when the package is
         * not found.
         */
        public final Integer getVersionCode() {
            Integer versionCode;
            try {
                PackageManager packageManager = AnswerApplication.getInstance().getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "AnswerApplication.getInstance().packageManager");
                Context application = AnswerApplication.getInstance();
                String packageName = application.getPackageName();
                Intrinsics.checkNotNull(packageName);
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionCode = packageInfo != null ? Integer.valueOf(packageInfo.versionCode) : null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = 1;
            }
            return versionCode;
        }

        /**
         * Unlike getVersionCode, a package that is not found gives an empty string. An absent
         * PackageInfo or versionName gives null.
         */
        public final String getVersionName() {
            String versionName;
            try {
                PackageManager packageManager = AnswerApplication.getInstance().getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "AnswerApplication.getInstance().packageManager");
                Context application = AnswerApplication.getInstance();
                String packageName = application.getPackageName();
                Intrinsics.checkNotNull(packageName);
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionName = packageInfo != null ? packageInfo.versionName : null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            }
            return versionName;
        }

        public final String getBrand() {
            return Build.BRAND;
        }

        public final String getModel() {
            return Build.MODEL;
        }

        public final String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        /**
         * Joins brand and model with a comma and no space; a brand "B" and model "M1" give "B,M1".
         */
        public final String getDeviceDescription() {
            return getBrand() + "," + getModel();
        }

        public final String getDeviceId() {
            // Builds a digit string from the literal "35" followed by the last decimal digit of
            // the length of each of 13 Build strings, in a fixed order. For example, a BOARD of
            // length 12 adds 2 and a TAGS of length 9 adds 9, giving 15 characters in all.
            String devIdShort = ("35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10));
            try {
                // SERIAL is read by reflection. Any exception, such as a missing field or a null
                // value, falls back to hashing the literal "serial", so the ID then depends only
                // on the Build digits.
                String serial = Build.class.getField("SERIAL").get(null).toString();
                // The digit string's hashCode fills the UUID's high 64 bits and the serial's
                // hashCode fills the low 64 bits. Each is a 32-bit int sign-extended to long, so
                // the same inputs always give the same UUID.
                return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
            } catch (Exception e) {
                return new UUID(devIdShort.hashCode(), "serial".hashCode()).toString();
            }
        }

        public DeviceInfoProvider(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    static {
        companion = new DeviceInfoProvider(null);
    }
}
