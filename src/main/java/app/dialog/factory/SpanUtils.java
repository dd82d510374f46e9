/*
 * Builds a SpannableString that colours text in alternating bands: each given pattern is
 * highlighted, and the gaps before, between and after the patterns get the normal colour. Patterns
 * are searched left to right, each starting where the previous match ended, so they must appear in
 * the text in the order given.
 */
package app.dialog.factory;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.ddjs.dwdsp.R;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 转换字符串成为spannableString
 */
public final class SpanUtils {

    public static final SpanUtils instance = new SpanUtils();

    private SpanUtils() {
    }

    /**
     * Null colours fall back to colours read from the app's resources. Example: text "Pay 10 now"
     * with patterns ["10"] gives normal 0..4, highlight 4..6, then normal 6..10. If a pattern is
     * not found, indexOf returns -1 and the span end comes before its start, so setSpan throws.
     * The catch then logs the inputs, and the string is returned with only the spans set before
     * the failure.
     */
    public final CharSequence buildColoredText(String text, String[] patterns, Integer normalColor, Integer highlightColor) {
        Intrinsics.checkNotNullParameter(text, "src");
        Intrinsics.checkNotNullParameter(patterns, "dest");
        SpannableString spannableString = new SpannableString(text);
        try {
            int normal = normalColor != null ? normalColor : ColorResolver.companion.getColor2(R.color.public_title_text_color);
            int highlight = highlightColor != null ? highlightColor : ColorResolver.companion.getColor2(R.color.public_price_color);
            String pattern;
            int matchStart;
            int previousEndIndex = 0;
            // 依次在剩余文本中查找片段：片段前用普通颜色，片段本身用高亮颜色
            for (int i = 0, length = patterns.length; i < length; i++) {
                pattern = patterns[i];
                String remaining = text.substring(previousEndIndex, text.length());
                // The search is case-sensitive and starts inside the remaining substring, so
                // previousEndIndex is added back to get a position in the full text.
                matchStart = StringsKt.indexOf(remaining, pattern, 0, false) + previousEndIndex;
                // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
                spannableString.setSpan(new ForegroundColorSpan(normal), previousEndIndex, matchStart, 17);
                spannableString.setSpan(new ForegroundColorSpan(highlight), matchStart, matchStart + pattern.length(), 17);
                previousEndIndex = matchStart + pattern.length();
            }
            // Colours the tail after the last match, or the whole text when patterns is empty.
            spannableString.setSpan(new ForegroundColorSpan(normal), previousEndIndex, text.length(), 17);
        } catch (Exception e) {
            String srcStr = Arrays.toString(patterns);
            Intrinsics.checkNotNullExpressionValue(srcStr, "java.util.Arrays.toString(this)");
            Log.d("StringUtils::", "convertSpannableString: src: " + text + ", dest: " + srcStr + ", " + spannableString);
            e.printStackTrace();
        }
        return spannableString;
    }

}
