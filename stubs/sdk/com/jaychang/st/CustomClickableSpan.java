// Stand-in for simpletext's CustomClickableSpan (not served): hands a click on its range to the listener.
package com.jaychang.st;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickableSpan extends ClickableSpan {
    private final CharSequence text;
    private final Object tag;
    private final Range range;
    private final OnTextClickListener listener;

    public CustomClickableSpan(CharSequence text, Object tag, Range range, OnTextClickListener listener) {
        this.text = text;
        this.tag = tag;
        this.range = range;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClicked(text, range, tag);
    }

    /**
     * Empty: drops ClickableSpan's default link colour and underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
