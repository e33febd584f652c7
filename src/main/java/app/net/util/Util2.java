package app.net.util;

import java.util.ArrayList;

import app.net.Request2;

public class Util2 {

    public static void setRemoveHeader(Request2.RequestBuilder builder, String key) {
        if (builder.removeHeaders == null) {
            builder.removeHeaders = new ArrayList<>();
        }
        builder.removeHeaders.add(key);
    }
}
