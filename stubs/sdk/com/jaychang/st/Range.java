// Stand-in for simpletext's Range (not served): a [start, end) span of a text.
package com.jaychang.st;

public class Range {
    public final int start;
    public final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
