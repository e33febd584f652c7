/*
 * Reads a named resource as UTF-8 text through the context's class loader and parses it into a
 * JSONObject, throwing if the text is not a JSON object.
 */
package com.calvevia.sdk.utils;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IOUtils {

    public static JSONObject readAssetsJson(Context context, String name) throws JSONException, IOException {
        String str = readAssetsText(context, name);
        JSONObject object = new JSONObject(str);
        return object;
    }

    public static String readAssetsText(Context context, String name) throws IOException {
        // The name is resolved by the class loader, not the AssetManager; a missing resource gives
        // a null stream, and the read then fails with NullPointerException.
        return CharUtils.inputStream2String(context.getClassLoader().getResourceAsStream(name));
    }

}
