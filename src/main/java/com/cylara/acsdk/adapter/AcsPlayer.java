/*
 * Connects a native player instance to Java callbacks. Each AcsPlayer gets a native handle when it
 * is created, and the native side calls its methods for status events, incoming media (format,
 * samples, stop) and the outgoing recording lifecycle. Status and incoming media go to
 * playCallback, recording steps to the optional recordCallback, and key and touch samples to the
 * optional ctrlCallback. Static native methods handle launch, pause, room actions, camera and
 * microphone. Each method marked as called from native code catches and logs its own exceptions.
 */
package com.cylara.acsdk.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.helper.StatusHelper;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.utils.Log;

import org.json.JSONObject;

public final class AcsPlayer {
	/**
	 * Event payload passed to statusCallback. clone copies the four fields shallowly, so data is
	 * shared with the original.
	 */
	public static class AcsArgs {
		public int code;
		public int value;
		public Object data;
		public String msg;

		@Override
		public String toString() {
			return code + "," + value + "," + data + "," + msg;
		}

		@Override
		public AcsArgs clone() {
			AcsArgs newArgs = new AcsArgs();
			newArgs.code = this.code;
			newArgs.value = this.value;
			newArgs.data = this.data;
			newArgs.msg = this.msg;
			return newArgs;
		}

		public static native void nativeClassInit();
	}

	public interface CtrlCallback {
		void onKeyEvent(AcsInput.KeySample keySample);
		void onTouchEvent(AcsInput.TouchSample touchSample);
	}

	public interface PlayCallback {
		abstract void onFormat(int id, MediaInfo in);
		abstract void onSample(int id, StreamSample in);
		abstract void onStop(int id);

		abstract void onEvent(int status, int role, AcsArgs args);
	}

	public interface RecordCallback {
		abstract void requestPermission(int id, JSONObject json);
		abstract void onStart(int id);
		abstract void onRelease(int id);
	}

	/**
	 * Indexed by the role v in statusCallback: 0 logs an empty tag, 1 logs "a" and 2 logs "v". Any
	 * other role throws inside the try, is only logged, and playCallback is skipped.
	 */
	public static final String[] trackTypes = {"", "a", "v"};

	/**
	 * Set by nativeAlloc as each instance is created.
	 */
	public final long mNativeHandle = nativeAlloc(); // used by native code

	public PlayCallback playCallback;
	public RecordCallback recordCallback;
	public CtrlCallback ctrlCallback;
	public static native void nativeClassInit();
	/**
	 * Binds this class, AcsArgs and the config, input, statistic, media, slot and sample classes
	 * in one call. It includes AcsConfigEx.initNativeClasses, so a later AcsConfigEx.init binds
	 * those classes again.
	 */
	public static void initNativeClasses() {
		nativeClassInit();
		AcsArgs.nativeClassInit();
		AcsConfigEx.initNativeClasses();
		AcsInput.initNativeClasses();
		AcsStatistic.init();
		MediaInfo.nativeClassInit();
		MediaHelper.nativeClassInit();
		Slot.nativeClassInit();
		FrameSample.nativeClassInit();
		StreamSample.nativeClassInit();
	}
	private native long nativeAlloc();
	private native void nativeFree();
	public native void nativeInit();
	public native void nativeDeinit();
	public static native boolean nativeIs32bit();
	public static native void nativeSetmtu(int mtu);
	public static native void nativeSetInputIdle(int mtu);
	public static native void nativeExtend2(String param);
	public static native boolean nativeLaunch(Bundle param);
	public static native void nativeSetPlayTracks(int tracks);
	public static native void nativeSetWndsize(int w, int h);
	public static native boolean nativePause(boolean on);
	public static native void nativeQuit();
	public static native int nativeSubmitFile(int mode, String category, String fileName, int bitrate);
	public static native void nativeStop(int mode, String category);
	public static native int nativeSeqTaskSelfCheck(int interval);
	public static native Slot nativeSlotinfo();
	public static native StreamSample nativeMakeFakeStream();
	public static native int nativeSendStream(int sdpId, StreamSample streamSample);
	public static native void nativeReqProfile(int profileId);
	public static native void nativeRequestIframe();
	public static native void nativeNotifyFirstFrame();
	public static native void nativeRoomGrantCtrl(int[] list);
	public static native void nativeRoomKickOut(int[] list);
	public static native void nativeRoomTransferAdmin(boolean on);
	public static native void nativeRoomChatText(String text);
	public static native void nativeRoomAcquireCtrl();
	public static native int nativeCameraOpen(int index, MediaInfo mediaInfo, int arg);
	public static native int nativeCameraClose();
	public static native int nativeMicrophoneOpen(MediaInfo mediaInfo, int arg0);
	public static native int nativeMicrophoneClose();

	/**
	 * MTU values of 28 or less are ignored and never reach native code.
	 */
	public static void setMtu(int mtu) {
		if (mtu > 28)
			nativeSetmtu(mtu);
	}

	/**
	 * 设置流回调相关实例
	 *
	 * @param playCb 回调实例
	 */
	public void setPlayCallback(PlayCallback playCb) {
		playCallback = playCb;
	}

	/**
	 * 设置录屏回调相关实例
	 *
	 * @param recordCb 录屏回调实例
	 */
	public void setRecordCallback(RecordCallback recordCb) {
		this.recordCallback = recordCb;
	}


	public void setCtrlCallback(CtrlCallback cb) { ctrlCallback = cb;}

	public static void extend(String param) {
		// Null or empty parameter strings are dropped before the native call.
		if (!TextUtils.isEmpty(param))
			nativeExtend2(param);
	}

	// Called from native code.
	public void statusCallback(int a, int v, AcsArgs args) {
		try {
			// Status code 33 goes to StatusHelper instead of the log. When the top bit of value is
			// set, the low 31 bits only choose between two values: nonzero gives 0x20 and zero
			// gives 0x3e8. Example: 0x80000005 gives 0x20, and 0x80000000 gives 0x3e8.
			if ((args.code == 33)) {
				StatusHelper.getInstance().handleMessage(args.msg);
				if ((args.value&0x80000000) != 0) {
					StatusHelper.getInstance().handleValue((args.value&0x7fff_ffff)>0 ? 0x20 : 0x3e8);
				}
			}
			else {
				Log.info("AcsPlayer", "[%s], id:%d, args:%s", trackTypes[v], a, args.toString());
			}

			// playCallback receives every event, including code 33. If playCallback is null, the
			// call throws here, and the exception is caught and logged.
			playCallback.onEvent(a, v, args);
		}
		catch (Exception acs) {
			Log.info("AcsPlayer", acs.toString());
			acs.printStackTrace();
		}
	}

	// Called from native code.
	public void inmediaInit(int id, MediaInfo info) {
		try {
			playCallback.onFormat(id, info);
		}
		catch (Exception acs) {
			Log.info("AcsPlayer", acs.toString());
			acs.printStackTrace();
		}
	}

	// Called from native code.
	public void inmediaProcess(int id, StreamSample info) {
		try {
			playCallback.onSample(id, info);
		}
		catch (Exception acs) {
			Log.info("AcsPlayer", acs.toString());
			acs.printStackTrace();
	        // When the consumer fails on a sample, the sample's perf data is reported through
	        // EventSender with the extra value 5.
	        EventSender.getInstance().reportPerf(id, info.perf, 5);

		}
	}

	// Called from native code.
	public void inmediaDeinit(int id) {
		try {
			playCallback.onStop(id);
		}
		catch (Exception acs) {
			Log.info("AcsPlayer", acs.toString());
			acs.printStackTrace();
		}
	}

	public void onTouchEvent(AcsInput.TouchSample touchSample) {
		// ctrlCallback is optional, unlike playCallback, so without one the sample is dropped.
		if (ctrlCallback != null)
			ctrlCallback.onTouchEvent(touchSample);
	}

	public void onKeyEvent(AcsInput.KeySample ev) {
		if (ctrlCallback != null)
			ctrlCallback.onKeyEvent(ev);
	}


	// Called from native code.
	public void outmediaInit(int id, String json) {
		try {
			// The JSON is parsed only when a recordCallback is set. An invalid string is caught
			// and logged, and requestPermission is not called for it.
			if (recordCallback != null) {
				recordCallback.requestPermission(id, new JSONObject(json));
			}
		}catch (Exception acs) {
			Log.info("AcsPlayer", acs.toString());
			acs.printStackTrace();
		}
	}

	// Called from native code.
	public void outmediaStart(int id) {
		try {
			if (recordCallback != null) {
				recordCallback.onStart(id);
			}
		}catch (Exception acs) {
			Log.info("AcsPlayer", acs.toString());
			acs.printStackTrace();
		}
	}

	// Called from native code.
	public void outmediaDeinit(int id) {
		try {
			if (recordCallback != null) {
				recordCallback.onRelease(id);
			}
		}catch (Exception acs) {
			Log.info("AcsPlayer", acs.toString());
			acs.printStackTrace();
		}
	}
}
