/*
 * Mutable holder for one header: a key, a value and an isSet flag, with getters, setters and no
 * other logic.
 */
package com.mitenia;

/**
 * 头信息类
 */
class HeaderInfo {
    //key
    private String key;
    //value
    private String value;
    private boolean isSet;

    /**
     * Leaves key and value null and isSet false until the setters are called.
     */
    protected HeaderInfo() {
    }

    protected HeaderInfo(String key, String value, boolean isSet) {
        this.key = key;
        this.value = value;
        this.isSet = isSet;
    }

    protected String getKey() {
        return key;
    }

    protected String getValue() {
        return value;
    }

    protected boolean isSet() {
        return isSet;
    }

    protected void setKey(String key) {
        this.key = key;
    }

    protected void setSet(boolean set) {
        isSet = set;
    }

    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // For key "a", value "b" and isSet true this yields HeaderInfo{key='a', value='b',
        // isSet=true}.
        return "HeaderInfo{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", isSet=" + isSet +
                '}';
    }
}
