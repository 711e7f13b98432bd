// Stand-in for the com.nex3z NotificationBadge view (not served): a text badge; setting no text or
// the number 0 hides it.
package com.nex3z.notificationbadge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NotificationBadge extends FrameLayout {
    private final TextView textView;

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        textView.setText(text);
        setVisibility(text == null || text.isEmpty() ? INVISIBLE : VISIBLE);
    }

    public void setNumber(int number) {
        setText(number == 0 ? null : String.valueOf(number));
    }

    public TextView getTextView() {
        return textView;
    }
}
