package com.galravex.lib.util;

/** 字符串工具 */
public class StringUtil {

    /**
     * 去除重复字符，只保留每个字符的第一次出现（用于判断 id 是否为 0、0- 之类的无效值）
     */
    public static String filter(String originalString) {
        return BoxTokenUtils.filter(originalString);
    }
}
