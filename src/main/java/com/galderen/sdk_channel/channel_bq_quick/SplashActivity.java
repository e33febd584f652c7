package com.galderen.sdk_channel.channel_bq_quick;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

/**
 * 闪屏页面，结束后切换到游戏的第一个activity
 */
public class SplashActivity extends QuickSdkSplashActivity {

	/**
	 * 当闪屏界面（启动界面）加载结束时走此回调
	 */
	@Override
	public void onSplashStop() {
		// 闪屏页结束时，切换到游戏的第一个activity
		try {
			Class<?> className = getClassLoader().loadClass("org.cocos2dx.cpp.xieyi.MyFirstActivity");
			Intent intent = new Intent(this, className);
			startActivity(intent);

			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		
	}

	/**
	 * 设置SplashActivity的背景色
	 */
	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

}
