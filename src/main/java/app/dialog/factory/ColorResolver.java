/*
 * Reads colors, pixel dimensions and strings by resource ID from the resources of the
 * AnswerApplication singleton, so callers need no Context of their own. All access goes through
 * the one ColorResolverImpl instance that the static initializer creates and exposes as companion.
 */
package app.dialog.factory;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.belranex.answer.AnswerApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A utility class for retrieving color, dimension, and string resources.
 */
public final class ColorResolver {
    public static final ColorResolverImpl companion;

    public static final class ColorResolverImpl {
        public ColorResolverImpl() {
        }

        /**
         * An ID that does not exist throws Resources.NotFoundException; none of these getters
         * returns a fallback value.
         */
        public final int getColor2(@ColorRes int i) {
            return AnswerApplication.getInstance().getResources().getColor(i);
        }

        public final int getDimensionPixelSize2(@DimenRes int i) {
            return AnswerApplication.getInstance().getResources().getDimensionPixelSize(i);
        }

        public final String getString2(@StringRes int i) {
            return AnswerApplication.getInstance().getResources().getString(i);
        }

        public ColorResolverImpl(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        companion = new ColorResolverImpl(null);
    }
}
