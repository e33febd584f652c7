package com.calvevia.thirdmodule.trading;

import org.json.JSONArray;

public class TradingUtils {

    public static String[] JSONArray2Array(JSONArray array) {
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }
}
