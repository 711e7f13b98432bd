// Stand-in for simpletext's SimpleText (not served): a spannable text with the ranges to style, their
// tags and the colours the caller sets.
package com.jaychang.st;

import android.content.Context;
import android.text.SpannableString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleText extends SpannableString {
    public final Context context;
    public final List<Range> ranges = new ArrayList<>();
    public final Map<Range, Object> tags = new HashMap<>();
    public int textColor, pressedTextColor, pressedBackgroundColor;
    public float pressedBackgroundRadius;

    public SimpleText(Context context, CharSequence text) {
        super(text);
        this.context = context;
    }
}
