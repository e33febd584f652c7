/*
 * Base request bean; converts by default to a new empty sorted map and an empty string.
 */
package com.galderen.sdk_juhe.bean;

import java.util.TreeMap;

public class BaseBean {

    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        return params;
    }

    public String toJson() {
        return "";
    }
}
