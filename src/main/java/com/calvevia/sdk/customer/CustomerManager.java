/*
 * Keeps the customer-service link in a lazily created singleton and builds the strings that go
 * with it. One startCustomer overload turns the parameter map held by CustomerData into a
 * key=value string, filling in defaults when none was set. The other overload appends visitor
 * fields to the stored link. startCustomerWithWeb hands those fields to CustomerActivity instead,
 * which reads the same link through getUrl.
 */
package com.calvevia.sdk.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CustomerManager
{
    /**
     * Starts empty, which CustomerActivity treats as having no link until setUrl supplies one.
     */
    private String url = "";
    public String getUrl() {
        return url;
    }

    public void setMap(HashMap<String, String> paramMap,String gameKey) {
        CustomerData.getInstance().setMap(paramMap,gameKey);
    }

    private static CustomerManager customerManager;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CustomerManager getInstance()
    {
        if(customerManager==null){
            customerManager=new CustomerManager();
        }
        return customerManager;
    }
    public String startCustomer(Activity activity)
    {
        if(CustomerData.getInstance().getMap()==null){
            // Runs only when no map was set through setMap. The current time in milliseconds fills
            // user_id, user_name and ouid, while timestamp holds seconds.
            HashMap paramMap = new HashMap();
            String str_timestamp = String.valueOf(System.currentTimeMillis());
            paramMap.put("app_id", "YOUR_APP_ID");
            paramMap.put("user_id", str_timestamp);
            paramMap.put("user_name", str_timestamp);
            paramMap.put("ouid", str_timestamp);
            paramMap.put("server_id", "1");
            paramMap.put("server_name", "无");
            paramMap.put("plat_id", "0");
            paramMap.put("plat_name", "android");
            paramMap.put("timestamp", (System.currentTimeMillis() / 1000) + "");
            paramMap.put("jobs_id", "0");
            String gameKey = "YOUR_GAME_KEY";
            CustomerData.getInstance().setMap(paramMap,gameKey);
        }

        TreeMap<String, String> map = CustomerData.getInstance().getMap();
        StringBuilder stringBuilder = new StringBuilder();
        // The map is a TreeMap, so pairs come out in key order. For {a=1, b=2} the loop builds
        // "a=1&b=2&" and the trailing '&' is then removed; values are not URL-encoded.
        for (Map.Entry entry : map.entrySet()) {
            stringBuilder.append((String) entry.getKey() + "=" + (String) entry.getValue() + "&");
        }
        String params = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();

        return params;
    }

    public String startCustomer(Activity activity, String jsonStr, String uid, String roleName)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        // Without a uid the stored link is returned with no visitor fields.
        if (TextUtils.isEmpty(uid))
            return builder.toString();
        builder.append("&visitor_id=").append(uid);
        builder.append("&visitor_name=").append(roleName);
        builder.append("&extra=").append(Uri.encode(Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP)));
        return builder.toString();
    }

    //内置WebView
    public void startCustomerWithWeb(Activity activity, String jsonStr, String uid, String roleName)
    {
        Intent con = new Intent();
        // These extra keys must match the ones CustomerActivity.initData reads.
        con.putExtra("jsonStr", jsonStr);
        con.putExtra("uid", uid);
        con.putExtra("role_name", roleName);
        con.setClass(activity, CustomerActivity.class);
        activity.startActivity(con);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
