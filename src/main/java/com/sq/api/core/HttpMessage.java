/*
 * Base message holding a URL, a multi-valued header map and an optional body. Headers map each
 * name to a list of values. The set and put methods replace a name's list with a single mutable
 * entry, while addHeader appends to it. Lookups try the exact name first and then a
 * case-insensitive match. Body accessors substitute empty values when no body is set, and several
 * methods create the header map lazily.
 */
package com.sq.api.core;

import android.text.TextUtils;

import com.sq.api.core.util.HeaderUtils;
import com.sq.api.core.util.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpMessage {

    public String url;

    public Map<String, List<String>> multiMapHeaders;

    public HttpBody<?> body;

    public HttpMessage(String url, Map<String, List<String>> multiMapHeaders, HttpBody<?> body) {
        this.url = url;
        this.body = body;
        this.multiMapHeaders = multiMapHeaders;
    }

    /**
     * The map is created even when name is null. Values are appended, so duplicates and null
     * values are kept: adding "a" and then "b" to Accept gives ["a","b"].
     */
    public void addHeader(String name, String value) {
        if (multiMapHeaders == null) {
            multiMapHeaders = new HashMap<>();
        }
        if (name == null) {
            return;
        }
        List<String> list = multiMapHeaders.get(name);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        multiMapHeaders.put(name, list);
    }

    /**
     * True only for a non-empty list, including one found by the case-insensitive fallback.
     */
    public boolean containsHeader(String name) {
        List<String> headerList = getHeaderValueList(name);
        return headerList != null && !headerList.isEmpty();
    }

    public HttpBody<?> getBody() {

        // Never returns null. A missing body logs a warning and yields a fresh empty
        // ByteArrayBody, which is not stored, so the field stays null.
        if (body == null) {
            HttpUtils.logWarn("body is null");
            return new ByteArrayBody(new byte[]{});
        }
        return body;
    }

    public String getBodyByteString() {
        if (body != null) {
            return body.getString();
        } else {
            return "";
        }
    }

    public byte[] getBodyBytes() {
        if (body != null) {
            return body.getBytes();
        } else {
            return new byte[]{};
        }
    }

    /**
     * 0 when there is no body.
     */
    public int getContentLength() {
        if (body != null) {
            return body.getLength();
        }
        return 0;
    }

    public String getContentType() {
        return getHeaderValue("Content-Type");
    }

    /**
     * 可能获取到null
     */
    public String getHeaderValue(String name) {

        // Returns the first value, or null when the header is absent or its list is empty.
        List<String> headers = getHeaderValueList(name);
        if (headers != null && !headers.isEmpty()) {
            return headers.get(0);
        }

        return null;
    }

    /**
     * A null map is replaced with an empty one and null is returned.
     */
    public List<String> getHeaderValueList(String name) {
        if (multiMapHeaders == null) {
            multiMapHeaders = new HashMap<>();
            return null;
        }
        List<String> valueList = multiMapHeaders.get(name);
        // On an exact-key miss or an empty list, builds a case-insensitive view of all headers on
        // each call. It then looks up the lower-cased name, using Locale.ROOT so the result does
        // not depend on the device locale.
        if (valueList == null || valueList.isEmpty()) {
            Map<String, List<String>> tmp = HeaderUtils.caseInsensitive(multiMapHeaders);
            name = name.toLowerCase(Locale.ROOT);

            valueList = tmp.get(name);
        }
        return valueList;
    }


    /**
     * Flattens to one value per name. Several values yield the last one, unlike getHeaderValue,
     * which takes the first, so Accept ["a","b"] becomes "b". A null or empty list yields "".
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (multiMapHeaders != null) {
            for (Map.Entry<String, List<String>> entry : multiMapHeaders.entrySet()) {
                List<String> valueList = entry.getValue();
                if (valueList == null || valueList.isEmpty()) {
                    headers.put(entry.getKey(), "");
                } else {
                    if (valueList.size() > 1) {
                        headers.put(entry.getKey(), valueList.get(valueList.size() - 1));
                    } else {
                        headers.put(entry.getKey(), valueList.get(0));
                    }
                }
            }
        }
        return headers;
    }

    /**
     * Returns the live map, not a copy, and it may be null; changes made through it change this
     * message.
     */
    public Map<String, List<String>> getMultiMapHeaders() {
        return multiMapHeaders;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Uses removeEmpty false, so empty values are stored as [""].
     */
    public void putHeaders(Map<String, String> headers) {
        putHeaders(headers, false);
    }

    /**
     * Merges into the existing map, leaving names not in headers untouched. With removeEmpty, a
     * null or empty value removes that name: {"X":""} deletes X, while without the flag X becomes
     * [""].
     */
    public void putHeaders(Map<String, String> headers, boolean removeEmpty) {

        if (headers == null) {
            return;
        }
        if (multiMapHeaders == null) {
            multiMapHeaders = new HashMap<>(headers.size());
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String headerName = entry.getKey();
            String value = entry.getValue();
            if (removeEmpty && TextUtils.isEmpty(value)) {
                multiMapHeaders.remove(headerName);
            } else {
                // The ArrayList wrapper matters: Collections.singletonList is immutable, and a
                // later addHeader appends to this list.
                multiMapHeaders.put(headerName, new ArrayList<>(Collections.singletonList(entry.getValue())));
            }
        }

    }

    public void setBody(HttpBody<?> body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        if (multiMapHeaders == null) {
            multiMapHeaders = new HashMap<>();
        }
        // Uses the exact key "Content-Type", so a differently cased key that is already stored
        // stays alongside it.
        multiMapHeaders.put("Content-Type", new ArrayList<>(Collections.singletonList(contentType)));
    }

    /**
     * Replaces all values for the name. A null name is ignored, though the map is still created.
     */
    public void setHeader(String headerName, String headerValue) {
        if (multiMapHeaders == null) {
            multiMapHeaders = new HashMap<>();
        }
        if (headerName == null) {
            return;
        }
        multiMapHeaders.put(headerName, new ArrayList<>(Collections.singletonList(headerValue)));
    }

    /**
     * Clears every existing header before putting the new ones. A null argument leaves the current
     * headers untouched.
     */
    public void setHeaders(Map<String, String> headers) {
        if (multiMapHeaders == null) {
            multiMapHeaders = new HashMap<>();
        }
        if (headers == null) {
            return;
        }
        multiMapHeaders.clear();
        putHeaders(headers);
    }

    public void setMultiMapHeaders(Map<String, List<String>> multiMapHeaders) {
        this.multiMapHeaders = multiMapHeaders;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "HttpMessage{" +
                "url='" + url + '\'' +
                ", headers=" + multiMapHeaders +
                ", body=" + body +
                '}';
    }
}
