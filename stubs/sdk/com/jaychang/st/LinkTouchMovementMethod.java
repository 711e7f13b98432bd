// Stand-in for simpletext's LinkTouchMovementMethod (not served): clicks reach the spans as with
// LinkMovementMethod, and a pressed span shows the pressed text and background colours.
package com.jaychang.st;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;
import android.text.method.LinkMovementMethod;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private final ForegroundColorSpan pressedText;
    private final BackgroundColorSpan pressedBackground;

    /**
     * pressedBackgroundRadius is ignored; BackgroundColorSpan fills a plain rectangle, so pressed
     * highlights have square corners.
     */
    public LinkTouchMovementMethod(int pressedTextColor, int pressedBackgroundColor, float pressedBackgroundRadius) {
        pressedText = new ForegroundColorSpan(pressedTextColor);
        pressedBackground = new BackgroundColorSpan(pressedBackgroundColor);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int offset = widget.getLayout().getOffsetForHorizontal(line, x);
            CustomClickableSpan[] spans = buffer.getSpans(offset, offset, CustomClickableSpan.class);
            if (spans.length > 0) {
                int start = buffer.getSpanStart(spans[0]), end = buffer.getSpanEnd(spans[0]);
                buffer.setSpan(pressedText, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buffer.setSpan(pressedBackground, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            buffer.removeSpan(pressedText);
            buffer.removeSpan(pressedBackground);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
