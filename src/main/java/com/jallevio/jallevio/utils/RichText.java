/*
 * Builds styled text in which only the first segment is bold and later appends stay plain.
 */
package com.jallevio.jallevio.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * 拼接文字，第一段加粗：RichText.newRichText(a).append(b).build()。
 */
public class RichText {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private RichText(CharSequence first) {
        if (first != null) {
            builder.append(first);
            // With EXCLUSIVE_EXCLUSIVE the bold span does not grow over text appended after it.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A null first segment gives a builder with no bold span.
     */
    public static RichText newRichText(CharSequence first) {
        return new RichText(first);
    }

    public RichText append(CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    public CharSequence build() {
        // Returns the live builder, so appends made after build also change the returned text.
        return builder;
    }
}
