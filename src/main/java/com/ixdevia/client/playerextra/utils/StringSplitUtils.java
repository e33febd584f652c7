package com.ixdevia.client.playerextra.utils;

import java.util.ArrayList;
import java.util.List;

public final class StringSplitUtils {
    private StringSplitUtils() {
    }

    /** Cuts {@code text} into parts of at most {@code size} characters, surrogate pairs kept whole. */
    public static List<String> split(String text, int size) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(start + size, text.length());
            if (end < text.length() && end > start + 1 && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            parts.add(text.substring(start, end));
            start = end;
        }
        return parts;
    }
}
