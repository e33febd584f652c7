package com.ixdevia.client.playerextra.utils;

import java.util.ArrayList;
import java.util.List;

/** Splits a text into parts of at most {@code size} characters (the clipboard goes to the cloud phone in parts). */
public final class StringSplitUtils {
    private StringSplitUtils() {
    }

    public static List<String> split(String text, int size) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += size) {
            parts.add(text.substring(i, Math.min(text.length(), i + size)));
        }
        return parts;
    }
}
