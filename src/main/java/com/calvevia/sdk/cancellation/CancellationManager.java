package com.calvevia.sdk.cancellation;

import android.app.Activity;
import android.content.Intent;

import com.calvevia.sdk.manager.ChannelSdkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账号注销页面入口
 */
public class CancellationManager {
    /** 打开的注销页面，注销成功后一并关闭 */
    public static List<Activity> list = new ArrayList<>();
    private static CancellationManager sManager;

    public static synchronized CancellationManager getInstance() {
        if (sManager == null) {
            sManager = new CancellationManager();
        }
        return sManager;
    }

    public void openCancellation(Activity activity, JSONObject data) {
        Intent intent = new Intent(activity, CancellationActivity.class);
        intent.putExtra("uid", ChannelSdkManager.getInstance().getUserInfo().getUid());
        intent.putExtra("role_name", data.optString("role_name"));
        intent.putExtra("level", data.optString("level"));
        intent.putExtra("server_id", data.optString("server_id"));
        intent.putExtra("server_name", data.optString("server_name"));
        intent.putExtra("extend", data.optString("extend"));
        activity.startActivity(intent);
    }
}
