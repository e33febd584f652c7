package com.galravex.lib.network.utils;

import java.util.Comparator;

/** 按 key 升序 */
public class MapKeyComparator implements Comparator<String> {
    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
