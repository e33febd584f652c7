/*
 * Forwards the host activity's lifecycle, configuration, new-intent, activity-result and
 * permission callbacks to BFSDKManager, passing the activity given to the constructor each time.
 * IPluginActivity defines the hooks. onCreate and the finish and startActivity overrides are
 * empty, so those calls do nothing here. Window-focus changes go only to the superclass.
 */
package com.privevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galderen.sdk_juhe.BFSDKManager;
import com.calvevia.sdk.plugin.IPluginActivity;

public class BlankPluginActivity extends IPluginActivity {

    /**
     * Held so that each forwarded call can pass the host activity to BFSDKManager.getInstance and
     * to the SDK method itself.
     */
    private Activity activity;

    public BlankPluginActivity(Activity mainActivity) {
        super(mainActivity);
        this.activity = mainActivity;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The superclass is attached first, then the SDK receives the same base context.
        BFSDKManager.getInstance(activity).appAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        BFSDKManager.getInstance(activity).onResume(activity);

    }

    @Override
    public void onPause() {
        BFSDKManager.getInstance(activity).onPause(activity);
    }


    @Override
    public void onStart() {
        BFSDKManager.getInstance(activity).onStart(activity);
    }

    @Override
    public void onStop() {
        BFSDKManager.getInstance(activity).onStop(activity);
    }

    @Override
    public void onDestroy() {
        BFSDKManager.getInstance(activity).onDestroy(activity);
    }


    @Override
    public void onConfigurationChanged(Configuration configuration){
        BFSDKManager.getInstance(activity).onConfigurationChanged(activity,configuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        BFSDKManager.getInstance(activity).onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        BFSDKManager.getInstance(activity).onNewIntent(activity,intent);
    }

    @Override
    public void onRestart()
    {
        BFSDKManager.getInstance(activity).onRestart(activity);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The superclass handles the permission result first, then the SDK receives the same
        // request code and arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BFSDKManager.getInstance(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }



    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    }

}
