/*
 * Looks up resource IDs by name in the SDK application's own package at runtime, returning 0 when
 * nothing matches.
 */
package com.calvevia.sdk.utils;

import com.calvevia.sdk.ChannelSdk;

public class ResourceUtils {
    public static int getStringRes(String name) {
        // e.g. getStringRes("title") returns the ID of the string resource named title.
        int stringRes = ChannelSdk.getInstance().getMyApplication().getResources().getIdentifier(name, "string", ChannelSdk.getInstance().getMyApplication().getPackageName());
        return stringRes;
    }

    public static int getWidgetRes(String name) {
        int viewRes = ChannelSdk.getInstance().getMyApplication().getResources().getIdentifier(name, "id", ChannelSdk.getInstance().getMyApplication().getPackageName());
        return viewRes;
    }
}
