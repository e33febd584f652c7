/*
 * Reacts to the two broadcasts that BlankPlugin registers it for. For a permission-dialog result,
 * only the content "1" marks the plugin as initialised and reports channel init. An account-change
 * notice is forwarded to the listener container with result code 7 and no data.
 */
package com.privevia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

/**
 * 接收聚合SDK相关广播
 */
public class BFSDKBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("permission.dialog".equals(action)){
            String content = intent.getStringExtra("content");
            Log.e("sdkiiiii","1为同意权限，0为不同意权限："+content);
             // Any other content leaves BlankPlugin.isInit false, so later login calls skip the
             // SDK.
             if (content.equals("1")){
                BlankPlugin.isInit = true;
                ChannelSdkManager.getInstance().onChannelInit(true);
            }



        }else if("com.galderen.sdk_channel.BFSDKChangeAccount".equals(action))
        {//切换账号成功广播
            Log.e("BFSDK","切换账号广播接收成功:"+intent.getStringExtra("content"));
            ChannelListenerContainer.getInstance().onResult(7, null,null);
        }
        
        
    }

}
