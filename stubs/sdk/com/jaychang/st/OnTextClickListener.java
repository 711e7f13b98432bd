// Stand-in for simpletext's OnTextClickListener (not served).
package com.jaychang.st;

public interface OnTextClickListener {
    void onClicked(CharSequence text, Range range, Object tag);
}
