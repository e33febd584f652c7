/*
 * Hosts a stream player's video view with status text, a debug panel, a soft-input view and two
 * dialogs. Player events arrive as Messages on a Handler created in onCreate. bindPlayer hands
 * that Handler to the player, and handleMessage turns each message into a layout, progress-bar,
 * dialog or timeout action before passing it to an optional external callback. Size changes flow
 * from onLayoutChange through updateLayout, which either stretches or centers the view and then
 * updates the texture transform and the input view size. onPause starts an idle timeout, onResume
 * cancels it, and onDestroy stops the player and drops the Handler.
 */
package com.cylara.acsdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cylara.acsdk.SdkContext;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.AcsController;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.adapter.AdapterSettings;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.helper.DeviceHelper;
import com.cylara.acsdk.helper.TraceLog;
import com.cylara.acsdk.media.DecoderConfig;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.acsdk.player.StreamPlayer;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import org.json.JSONObject;

/**
 * Serves as its own Handler.Callback, click, layout-change and spinner listener, so one instance
 * receives player messages, button taps, size changes and profile choices.
 */
public final class PlayerFragment extends Fragment
	implements Handler.Callback, View.OnClickListener, View.OnLayoutChangeListener, AdapterView.OnItemSelectedListener {

	/**
	 * Called from onPause and onResume after the superclass call and before the player is paused
	 * or resumed.
	 */
	public interface FragmentListener {
		void onPause();
		void onResume();
	}

	/**
	 * Receives View.VISIBLE or View.GONE from setProgressBarVisible; progressBarListener applies
	 * that value to progressLayout.
	 */
	public interface OnProgressBarListener {
		void onProgressBarVisible(int visible);
	}

	/**
	 * Static and shared by every instance: when enableAlert is false, this flag makes
	 * alertIfEnabled and dialogIfEnabled run the click listener directly with a null dialog and
	 * which 0, instead of dropping the event.
	 */
	public static boolean skipAlerts;

	public boolean autoRotate;
	public Handler handler;
	/**
	 * Last arg1 of a 1203 message received while playing; onViewCreated sets it to -1. An arg1 of
	 * 0 arriving when this holds any other value, including -1, arms the 10-second 7001 timeout.
	 */
	public int frameVisible;
	/**
	 * Has both OK and Cancel buttons, while alertDialog has only OK; both are built in
	 * onViewCreated and nulled in onDestroyView, which turns the show methods into no-ops.
	 */
	public AlertDialog dialog;
	public AlertDialog alertDialog;
	public Toast toast;
	public View progressLayout;

	/**
	 * Fetched lazily on the first 1207 tick and reset in onStart, so it is re-read after each
	 * restart.
	 */
	public String detailText;
	public TextView titleView;
	public TextView profileView;
	public TextView networkView;
	public TextView detailView;
	public TextView loadingView;
	public SoftInputView softInputView;
	public SettingsFragment settingsFragment;

	/**
	 * Root view size last recorded by onLayoutChange; unchanged sizes skip relayout, and
	 * stretchInParent and onResume reuse these values.
	 */
	public int layoutWidth;
	public int layoutHeight;
	public boolean enableAlert;
	public boolean enableSoftInput;
	/**
	 * onStart runs after onViewCreated reads the preference, so silent mode overrides the stored
	 * value.
	 */
	public boolean enableProgressBar = true;
	public boolean enableStretch;
	/**
	 * Sees every message after this fragment has handled it; its return value becomes
	 * handleMessage's result, which is otherwise true.
	 */
	public Handler.Callback callback;
	public FragmentListener fragmentListener;
	public OnProgressBarListener progressListener;

	/**
	 * The hash code in the tag tells the logs of separate instances apart.
	 */
	public final String TAG = "PlayerFragment" + hashCode();

	public StreamPlayer player;
	public View videoView;
	/**
	 * Registered with AcsController only while resumed with a playing player; it queues samples on
	 * the handler so they reach the video view on the thread that created the handler in onCreate.
	 */
	public final AcsPlayer.CtrlCallback ctrlCallback = new AcsPlayer.CtrlCallback()
	{
		@Override
		public void onKeyEvent(AcsInput.KeySample keySample)
		{
			if (handler != null) {
				handler.sendMessage(Message.obtain(null, 1215, keySample));
			}
		}

		@Override
		public void onTouchEvent(AcsInput.TouchSample touchSample)
		{
			if (handler != null) {
				// The queued message gets its own copy rather than the caller's instance; key
				// samples are queued as they are.
				touchSample = AcsInput.copy(touchSample);
				handler.sendMessage(Message.obtain(null, 1216, touchSample));
			}
		}
	};

	/**
	 * Stops the player, then posts 1200. handleMessage has no case for 1200, so only the external
	 * callback acts on it.
	 */
	public final DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (getPlayerOf(PlayerFragment.this) != null) {
				getPlayerOf(PlayerFragment.this).stop();
			}
			handler.sendEmptyMessage(1200);
		}
	};

	/**
	 * Calls DeviceHelper.reboot and then stops the player; unlike exitListener it posts no
	 * message.
	 */
	public final DialogInterface.OnClickListener rebootListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			DeviceHelper.reboot();
			if (getPlayerOf(PlayerFragment.this) != null) {
				getPlayerOf(PlayerFragment.this).stop();
			}
		}
	};

	/**
	 * Installed as progressListener by setProgressBar in onViewCreated.
	 */
	public final OnProgressBarListener progressBarListener = new OnProgressBarListener() {
		@Override
		public void onProgressBarVisible(int visible)
		{
			getProgressLayout(PlayerFragment.this).setVisibility(visible);
		}
	};

	/**
	 * These static accessors let the anonymous listeners reach fields and private methods of the
	 * enclosing fragment.
	 */
	public static Handler getHandler(PlayerFragment fragment)
	{
		return fragment.handler;
	}

	public static StreamPlayer getPlayerOf(PlayerFragment fragment)
	{
		return fragment.player;
	}

	public static View getProgressLayout(PlayerFragment fragment)
	{
		return fragment.progressLayout;
	}

	public static SettingsFragment getSettingsFragment(PlayerFragment fragment)
	{
		return fragment.settingsFragment;
	}

	public static void onProfileLongClick(PlayerFragment fragment)
	{
		fragment.showConsumerInfo();
	}

	public static void onTitleLongClick(PlayerFragment fragment)
	{
		fragment.showProducerInfo();
	}

	public static boolean activityAutoRotate()
	{
		// Defaults to false when initialize has never stored the key.
		return SdkContext.getPreferences().getBoolean("activityAutoRotate", false);
	}

	/**
	 * Persists the five behavior flags asynchronously through apply. onViewCreated reads them
	 * back, so they only affect fragments whose view is created afterwards. The defaults used on
	 * read are alert true, stretch false, soft input false and progress bar true.
	 */
	public static void initialize(boolean autoRotate,
			boolean enableAlert, boolean enableStretch, boolean enableSoftInput, boolean enableProgressBar)
	{
		SharedPreferences preferences = SdkContext.getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("activityAutoRotate", autoRotate);
		editor.putBoolean("fragmentEnableAlert", enableAlert);
		editor.putBoolean("fragmentEnableStretch", enableStretch);
		editor.putBoolean("fragmentEnableSoftInput", enableSoftInput);
		editor.putBoolean("fragmentEnableProgressBar", enableProgressBar);
		editor.apply();
	}

	/**
	 * With alerts enabled this shows the single-button alert. With alerts disabled and skipAlerts
	 * set, the listener runs at once with a null dialog, so a listener must not use its dialog
	 * argument. With both off, nothing happens.
	 */
	private void alertIfEnabled(String message, DialogInterface.OnClickListener onClick)
	{
		if (enableAlert) {
			showAlert(message, onClick);
		} else if (skipAlerts) {
			if (onClick != null) {
				onClick.onClick(null, 0);
			}
		}
	}

	/**
	 * A non-StreamPlayer argument, including null, detaches and drops the current player. When
	 * switching players, the old one is unbound from the view and handler first, so only one
	 * player posts to this fragment. Passing the same player again just rebinds it.
	 */
	public final void bindPlayer(Object player)
	{
		Log.info(TAG, "-- bindPlayer --" + player);
		if (player instanceof StreamPlayer) {
			if (this.player != null && this.player != player) {
				this.player.bind((View)null);
				this.player.setUiHandler((Handler)null);
			}
			this.player = (StreamPlayer)player;
			this.player.setUiHandler(handler);
			this.player.bind(videoView);
		} else if (this.player != null) {
			this.player.bind((View)null);
			this.player.setUiHandler((Handler)null);
			this.player = null;
		}
	}

	/**
	 * Does nothing until the media info reports an orientation above 0. Example: if computeSize
	 * returns (1080,1920), autoRotate is on and the orientation is 2, the view becomes 1920 wide
	 * and 1080 tall; with orientation 1 or autoRotate off it becomes 1080 by 1920.
	 */
	private void centerInParent(int width, int height) {
		Log.info(TAG, "-- centerInParent(" + width + "," + height + ") --");
		StreamPlayer player = getPlayer();
		MediaInfo mi = player != null ? player.getMediaInfo() : null;
		if (mi != null && mi.orientation > 0) {
			final int frameAspect = AdapterSettings.getFrameAspect();
			Point p = MediaInfo.computeSize(frameAspect, width, height, 0);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
			if (autoRotate && mi.orientation != 1) {
				lp.width = Math.max(p.x, p.y);
				lp.height = Math.min(p.x, p.y);
			} else {
				lp.width = Math.min(p.x, p.y);
				lp.height = Math.max(p.x, p.y);
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			Log.info(TAG, "frameAspect=" + frameAspect + ", orientation=" + mi.orientation +
					", mAutoRotate=" + autoRotate +
					", setLayoutParams(" + lp.width + "," + lp.height + ")");
			TraceLog.getInstance().log("centerInParent:" +
					width + "," + height + ", setLayoutParams:" + lp.width + "," + lp.height);
			videoView.setLayoutParams(lp);
			updateTextureTransform(lp.width, lp.height);
			// The input layer receives the final centered size, not the parent size passed in.
			AcsInput.setViewSize(lp.width, lp.height);
		}
	}

	/**
	 * qmax packs two bytes: the low byte is the requested orientation and bits 8 to 15 are the
	 * result. For example, 0x0201 gives orequest 1 and oresult 2. A negative qmax, a missing
	 * player or the auto-rotate preference being off leaves the activity orientation unchanged.
	 */
	public void changeActivityOrientation(Activity activity, int qmax)
	{
		if (PlayerFragment.activityAutoRotate() && qmax >= 0 && player != null) {
			final int oresult = (qmax >> 8) & 0xFF;
			final int orequest = (qmax & 0xFF);
			final int activityOrientation = MediaHelper.nativeGetActivityOrientation(orequest, oresult);
			final String sRequest = MediaHelper.getOrientationName(orequest);
			final String sResult = MediaHelper.getRotationName(oresult);
			final String sOrientation = MediaHelper.getScreenOrientationName(activityOrientation);
			Log.info(TAG, "nativeGetActivityOrientation(" + orequest + ":" + sRequest +
					", " + oresult + ":" + sResult + ") = " + activityOrientation + ":" + sOrientation);
			activity.setRequestedOrientation(activityOrientation);
		}
	}

	/**
	 * Every call first cancels any pending 1220, so a hide overrides an earlier delayed show and
	 * repeated delayed shows restart the delay. A positive delay posts 1220, which calls back here
	 * with delay 0. Showing is skipped if the activity is gone or finishing, while hiding is
	 * always delivered.
	 */
	private void setProgressBarVisible(boolean visible, long delayed)
	{
		if (enableProgressBar && progressListener != null && handler != null) {
			handler.removeMessages(1220);
			if (visible) {
				if (delayed > 0) {
					handler.sendEmptyMessageDelayed(1220, delayed);
				} else {
					Activity activity = getActivity();
					if (activity != null && !activity.isFinishing()) {
						Log.info(TAG, "onProgressBarVisible: VISIBLE");
						progressListener.onProgressBarVisible(View.VISIBLE);
					}
				}
			} else {
				Log.info(TAG, "onProgressBarVisible: GONE");
				progressListener.onProgressBarVisible(View.GONE);
			}
		}
	}

	/**
	 * If the alert is already visible, or was nulled in onDestroyView, the new message is dropped;
	 * otherwise the OK listener is replaced on each call.
	 */
	private void showAlert(String message, DialogInterface.OnClickListener onClick)
	{
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.setMessage(message);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ok), onClick);
			alertDialog.show();
		}
	}

	private void showConsumerInfo()
	{
		showAlert(AcsConfigEx.nativeMakeConsumer(), null);
	}

	/**
	 * With doCancel true, a dialog that is already showing gets its message and OK listener
	 * replaced instead of the request being dropped.
	 */
	private void showDialog(String message, DialogInterface.OnClickListener onClick, boolean doCancel)
	{
		if (dialog != null && (doCancel || !dialog.isShowing())) {
			dialog.setMessage(message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ok), onClick);
			dialog.show();
		}
	}

	private void dialogIfEnabled(String message, DialogInterface.OnClickListener onClick, boolean doCancel)
	{
		if (enableAlert) {
			showDialog(message, onClick, doCancel);
		} else if (skipAlerts) {
			if (onClick != null) {
				onClick.onClick(null, 0);
			}
		}
	}

	private void showProducerInfo()
	{
		showAlert(AcsConfigEx.nativeGetPushProducer(), null);
	}

	/**
	 * The transform and input size use the stored layoutWidth and layoutHeight, because
	 * MATCH_PARENT carries no pixel size.
	 */
	private void stretchInParent() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoView.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		Log.info(TAG, "setLayoutParams(%d, %d)", lp.width, lp.height);
		TraceLog.getInstance().log("stretchInParent:" +
				layoutWidth + "," + layoutHeight + ", setLayoutParams:" + lp.width + "," + lp.height);
		videoView.setLayoutParams(lp);
		updateTextureTransform(layoutWidth, layoutHeight);
		AcsInput.setViewSize(layoutWidth, layoutHeight);
	}

	public final StreamPlayer getPlayer()
	{
		return player;
	}

	public View getVideoView() {
		return videoView;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
			// The delayed show posted by setProgressBarVisible fires here.
			case 1220:
				setProgressBarVisible(true, 0);
				break;
			// Expects a JSON string with a "message" field. The two-button dialog stops the player
			// on OK, and doCancel true replaces a dialog that is already visible.
			case 1217:
				try {
					String message = new JSONObject((String) msg.obj).optString("message");
					dialogIfEnabled(message, exitListener, true);
				} catch (Exception ie) {
					// malformed messages are ignored
				}
				break;
			case 1201:
				Log.info(TAG, "MSGID_UI_TERMINATE(" + player + ", " + handler + ") " + msg.obj);
				alertIfEnabled((String)msg.obj, exitListener);
				break;
			// Rebinds the view once the first frame is reported, then sizes the view to the root
			// view.
			case 1202: {
				Log.info(TAG, "MSGID_UI_FIRST_FRAME(" + player + ", " + handler + ")");
				StreamPlayer player = getPlayer();
				if (player != null) {
					player.bind(videoView);
				}
				updateVideoLayout();
				break;
			}
			// Example: while playing with frameVisible 1, an arg1 of 0 arms 7001 for 10 s and
			// schedules the progress bar for 1 s. A later arg1 of 2 cancels 7001 and hides the
			// bar. While paused, 7001 is cancelled and frameVisible keeps its value.
			case 1203: {
				boolean paused = player == null || player.isPaused();
				Log.info(TAG, "MSGID_UI_FRAME_CHANGED(" + player + ", " + handler + ") " + msg.arg1 + ", paused=" + paused + ", mFrameVisible=" + frameVisible);
				if (handler != null) {
					if (paused) {
						handler.removeMessages(7001);
					} else {
						if (msg.arg1 == 0 && frameVisible != 0) {
							handler.removeMessages(7001);
							handler.sendEmptyMessageDelayed(7001, 10000);
						} else if (msg.arg1 > 0) {
							handler.removeMessages(7001);
						}
						frameVisible = msg.arg1;
					}
				}
				setProgressBarVisible(msg.arg1 == 0, 1000);
				break;
			}
			// arg1 carries the packed qmax value that changeActivityOrientation decodes.
			case 1204:
				Log.info(TAG, "MSGID_UI_DISPLAY_CHANGED(" + player + ", " + handler + ") " + msg.arg1 + ", mAutoRotate=" + autoRotate);
				changeActivityOrientation(getActivity(), msg.arg1);
				updateVideoLayout();
				break;
			case 1205: {
				AcsConfigEx.AcsCfgNetwork ain = AcsConfigEx.getNetwork();
				titleView.setText(String.format("%s,%d(%s),%d(%s),%d", ain.address,
						ain.audioPort, ain.aSockType, ain.videoPort, ain.vSockType, ain.mtu));
				break;
			}
			// Drops everything from the last ", raw" onward. For example, "rtt 20ms, raw 1234"
			// becomes "rtt 20ms"; text that starts with ", raw" is kept because the index must be
			// above 0.
			case 1206: {
				String string = (String) msg.obj;
				int index = string.lastIndexOf(", raw");
				if (index > 0) {
					string = string.substring(0, index);
				}
				networkView.setText(string);
				break;
			}
			// Reschedules itself every second while detailView is visible, and stops once the view
			// is hidden or the player or handler is gone.
			case 1207:
				if (player != null && handler != null && detailView.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(detailText)) {
						detailText = AcsConfigEx.getDetailInfo();
					}
					detailView.setText(player.getElapsedTime() + " " + detailText);
					handler.sendEmptyMessageDelayed(1207, 1000);
				}
				break;
			case 1214:
				updateVideoLayout();
				break;
			case 1218:
				if (enableSoftInput) {
					softInputView.setShown(true);
				}
				break;
			case 1215:
				try {
					AcsInput.KeySample keySample = (AcsInput.KeySample) msg.obj;
					videoView.dispatchKeyEvent(keySample.toKeyEvent());
				} catch (Exception ie) {
					// malformed messages are ignored
				}
				break;
			// The MotionEvent is recycled after dispatch. Any exception, such as a wrong object
			// type, skips the sample.
			case 1216:
				try {
					AcsInput.TouchSample touchSample = (AcsInput.TouchSample)msg.obj;
					MotionEvent me = touchSample.toMotionEvent();
					videoView.dispatchTouchEvent(me);
					me.recycle();
				} catch (Exception ie) {
					// malformed messages are ignored
				}
				break;
			// Reads the path player.profile.video; if any level is missing, the profile text is
			// left unchanged.
			case 1208:
				try {
					String jstring = (String) msg.obj;
					JSONObject jobject = new JSONObject(jstring);
					jobject = jobject.getJSONObject("player");
					jobject = jobject.getJSONObject("profile");
					String video = jobject.getString("video");
					profileView.setText(video);
				} catch (Exception ie) {
					// malformed messages are ignored
				}
				break;
			// Posted by onPause after the idle delay and cancelled by onResume.
			case 7000:
				Log.info(TAG, "UIERR_PAUSE_TIMEOUT(" + player + ", " + handler + ")");
				if (player != null) {
					player.reportErrorRes(msg.what, R.string.background_timeout);
				}
				break;
			// Armed by case 1203 when the frames drop to 0 while playing.
			case 7001:
				Log.info(TAG, "UIERR_LOADING_TIMEOUT(" + player + ", " + handler + ")");
				if (player != null) {
					player.reportErrorRes(msg.what, R.string.poor_network);
				}
				break;
			default:
				break;
		}

		if (callback != null) {
			handled = callback.handleMessage(msg);
		}
		return handled;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.info(TAG, "-- onActivityCreated --");
		super.onActivityCreated(savedInstanceState);
		// A retained instance survives configuration changes, so the player and handler outlive
		// the recreated view, and the player must be rebound to the new videoView below.
		setRetainInstance(true);

		// hide setting fragment.
		settingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.fragment_settings);
		if (settingsFragment != null) {
			settingsFragment.setPlayerFragment((PlayerFragment) null);
			// The settings fragment stays hidden and unlinked until the detail view is
			// long-pressed.
			getFragmentManager().beginTransaction().hide(settingsFragment).commit();
		}

		// rebind the video view.
		if (player != null) {
			player.bind(videoView);
		}
	}

	@Override
	public void onAttach(Context context) {
		Log.info(TAG, "-- onAttach --");
		super.onAttach(context);
		boolean isClickListener = context instanceof View.OnClickListener;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.btnReboot) {
			// Reboot needs confirmation through the two-button dialog; Home and Back send a key
			// down-up pair immediately.
			showDialog(getString(R.string.reboot_or_not), rebootListener, true);
		} else if (id == R.id.btnHome) {
			AcsInputEx.sendKeyDownUp(KeyEvent.KEYCODE_HOME);
		} else if (id == R.id.btnBack) {
			AcsInputEx.sendKeyDownUp(KeyEvent.KEYCODE_BACK);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		final View rootView = this.getView();
		if (rootView != null) {
			final View layout = rootView.findViewById(R.id.layout_debug_panel);
			final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
			// Clears the debug panel's left and top margins while keeping its right and bottom
			// margins.
			mlp.setMargins(0, 0, mlp.rightMargin, mlp.bottomMargin);
			layout.setLayoutParams(mlp);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.info(TAG, "-- onCreate --");
		super.onCreate(savedInstanceState);
		// Bound to the looper of the thread running onCreate; because the instance is retained,
		// this handler survives view recreation.
		handler = new Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.info(TAG, "-- onCreateView --");
		return inflater.inflate(R.layout.fragment_player, container, false);
	}

	@Override
	public void onDestroy() {
		Log.info(TAG, "-- onDestroy --");
		super.onDestroy();
		// Listeners are cleared and the controller callback detached before the player stops, so
		// no further events reach this fragment.
		callback = null;
		fragmentListener = null;
		progressListener = null;
		AcsController.getInstance().setCtrlCallback((AcsPlayer.CtrlCallback)null);
		if (player != null) {
			player.bind((View)null);
			player.stop();
			player.setUiHandler((Handler)null);
		}
		if (handler != null) {
			// Pending timeouts and ticks are dropped, and nulling the handler turns every later
			// handler != null branch into a no-op.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void onDestroyView() {
		Log.info(TAG, "-- onDestroyView --");
		super.onDestroyView();
		// Dialogs and the toast belong to the old view's context; onViewCreated builds new ones.
		if (alertDialog != null) {
			alertDialog.cancel();
			alertDialog = null;
		}
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		final View view = getView();
		if (view != null) {
			view.removeOnLayoutChangeListener(this);
		}
	}

	@Override
	public void onDetach() {
		Log.info(TAG, "-- onDetach --");
		super.onDetach();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The spinner position is used directly as the profile index.
		AcsController.getInstance().selectProfile(position);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		final int width = right - left;
		final int height = bottom - top;
		// Only a real size change relays out; for example, a rotation from 1080 by 1920 to 1920 by
		// 1080 triggers updateLayout with the new size.
		if (width != layoutWidth || height != layoutHeight) {
			Configuration configuration = getResources().getConfiguration();
			Log.info(TAG, "-- onLayoutChange(%d) -- (%d,%d) -> (%d,%d)",
					configuration.orientation,
					oldRight - oldLeft, oldBottom - oldTop,
					width, height);
			layoutWidth = width;
			layoutHeight = height;
			updateLayout(width, height);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		Log.info(TAG, "-- onPause --");
		super.onPause();
		if (fragmentListener != null) {
			fragmentListener.onPause();
		}

		// Controller input stops while paused; onResume registers ctrlCallback again.
		AcsController.getInstance().setCtrlCallback((AcsPlayer.CtrlCallback)null);
		// Only a playing player is paused. The idle timeout comes from appIdleTimeout, defaulting
		// to 180000 ms, after which case 7000 reports a background timeout.
		if (handler != null && player != null && player.isPlaying()) {
			player.pause(true);
			SharedPreferences prefs = SdkContext.getPreferences();
			long delay = prefs.getInt("appIdleTimeout", 180000);
			handler.sendEmptyMessageDelayed(7000, delay);
		}
	}

	@Override
	public void onResume() {
		Log.info(TAG, "-- onResume --");
		super.onResume();
		StreamPlayer player;
		if (fragmentListener != null) {
			fragmentListener.onResume();
		}
		// Shows the progress bar after 1 s unless a frame report cancels it first.
		setProgressBarVisible(true, 1000);
		if (handler != null) {
			handler.removeMessages(7000);
		}
		// Resuming also restores controller input and reapplies the activity orientation from the
		// media info's qmax.
		if ((player = getPlayer()) != null && player.isPlaying()) {
			player.pause(false);
			AcsController.getInstance().setCtrlCallback(ctrlCallback);
			changeActivityOrientation(getActivity(), player.getMediaInfo().qmax);
		}
		if (videoView instanceof TextureView) {
			// A TextureView is relaid out with the last recorded size, which also reapplies its
			// transform.
			updateLayout(layoutWidth, layoutHeight);
		}
	}

	@Override
	public void onStart() {
		Log.info(TAG, "-- onStart --");
		super.onStart();
		if (SdkContext.getInstance().isSilentMode()) {
			enableProgressBar = false;
		}
		detailText = null;
	}

	@Override
	public void onStop() {
		Log.info(TAG, "-- onStop --");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.info(TAG, "-- onViewCreated --");
		final View surface = view.findViewById(R.id.surfaceView);
		final View texture = view.findViewById(R.id.textureView);
		final int decodecType = DecoderConfig.getDecoderType();
		// Decoder types 101 and 106 render to the SurfaceView; every other type uses the
		// TextureView, fully transparent when DecoderConfig hides the texture.
		if (decodecType == 101 || decodecType == 106) {
			videoView = surface;
			surface.setVisibility(View.VISIBLE);
			texture.setVisibility(View.GONE);
		} else {
			videoView = texture;
			surface.setVisibility(View.GONE);
			texture.setVisibility(View.VISIBLE);
			texture.setAlpha(DecoderConfig.isTextureHidden() ? 0 : 1);
		}
		videoView.setKeepScreenOn(true);

		titleView = (TextView) view.findViewById(R.id.tvTitle);
		profileView = (TextView) view.findViewById(R.id.tvProfile);
		networkView = (TextView) view.findViewById(R.id.tvNetwork);
		detailView = (TextView) view.findViewById(R.id.tvDetail);
		loadingView = (TextView) view.findViewById(R.id.tvLoading);
		softInputView = (SoftInputView) view.findViewById(R.id.softInputView);
		progressLayout = view.findViewById(R.id.layout_progbar);
		titleView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				onTitleLongClick(PlayerFragment.this);
				return true;
			}
		});
		profileView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				onProfileLongClick(PlayerFragment.this);
				return true;
			}
		});
		detailView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (getSettingsFragment(PlayerFragment.this) != null) {
					getFragmentManager().beginTransaction().show(getSettingsFragment(PlayerFragment.this)).commit();
					getSettingsFragment(PlayerFragment.this).setPlayerFragment(PlayerFragment.this);
				}
				return true;
			}
		});

		view.findViewById(R.id.btnReboot).setOnClickListener(this);
		view.findViewById(R.id.btnHome).setOnClickListener(this);
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		Spinner spinner = (Spinner) view.findViewById(R.id.spinnerProfiles);
		spinner.setOnItemSelectedListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.info);
		builder.setPositiveButton(R.string.ok, null);
		builder.setCancelable(false);
		alertDialog = builder.create();
		// The negative button is added after alertDialog is created, so only dialog gets Cancel.
		builder.setNegativeButton(R.string.cancel, null);
		dialog = builder.create();
		toast = Toast.makeText(view.getContext(), "", Toast.LENGTH_SHORT);
		view.addOnLayoutChangeListener(this);

		// Zeroing the size makes the first layout callback count as a change.
		layoutWidth = layoutHeight = 0;
		frameVisible = -1;

		// Initialize fragment behaviors.
		SharedPreferences prefs = SdkContext.getPreferences();
		enableAlert = prefs.getBoolean("fragmentEnableAlert", true);
		enableStretch = prefs.getBoolean("fragmentEnableStretch", false);
		enableSoftInput = prefs.getBoolean("fragmentEnableSoftInput", false);
		enableProgressBar = prefs.getBoolean("fragmentEnableProgressBar", true);
		autoRotate = activityAutoRotate();
		Log.info(TAG, "enableAlert = " + enableAlert);
		Log.info(TAG, "enableStretch = " + enableStretch);
		Log.info(TAG, "enableSoftInput = " + enableSoftInput);
		Log.info(TAG, "enableProgressBar = " + enableProgressBar);
		Log.info(TAG, "autoRotate = " + autoRotate);

		setProgressBar(getString(R.string.loading), progressBarListener);
		// Posted rather than run directly, so the title and profile fill in on the next handler
		// turn; a malformed profile is ignored by case 1208.
		handler.sendEmptyMessage(1205);
		handler.sendMessage(Message.obtain(null, 1208,
				prefs.getString("playerProfile", "")));
	}

	public void triggerDebugPanel()
	{
		// getView() must be non-null, so this works only between onViewCreated and onDestroyView.
		View mPanelLayout = getView().findViewById(R.id.layout_debug_panel);
		mPanelLayout.setVisibility(mPanelLayout.isShown() ? View.GONE : View.VISIBLE);
		if (mPanelLayout.getVisibility() == View.VISIBLE) {
			// Removing any pending 1207 first keeps a single one-second ticker running.
			handler.removeMessages(1207);
			handler.sendEmptyMessage(1207);
		}
	}

	public void triggerSoftInput()
	{
		softInputView.toggle();
	}

	public void triggerVirkeyLayout()
	{
		View mVirkeyLayout = getView().findViewById(R.id.layout_virkey);
		mVirkeyLayout.setVisibility(mVirkeyLayout.isShown() ? View.GONE : View.VISIBLE);
	}

	private void updateLayout(int width, int height)
	{
		// Stretch ignores the width and height arguments and uses the stored size instead.
		if (enableStretch) {
			stretchInParent();
		} else {
			centerInParent(width, height);
		}
	}

	private void updateTextureTransform(int width, int height) {
		// Applies a display matrix only for a TextureView with a bound player, transforms enabled
		// and decoder type 102.
		if (videoView instanceof TextureView && player != null &&
				SdkContext.getInstance().getDisplayOptions().transformEnabled &&
				DecoderConfig.getDecoderType() == 102) {
			Matrix matrix = MediaHelper.getDisplayMatrix(player.getMediaInfo(), autoRotate, width, height);
			((TextureView)videoView).setTransform(matrix);
		}
	}

	private void updateVideoLayout()
	{
		final View rootView = this.getView();
		if (rootView != null) {
			// Uses the root view's current size, which can differ from the size stored by
			// onLayoutChange.
			final int width = rootView.getWidth();
			final int height = rootView.getHeight();
			updateLayout(width, height);
		} else {
			Log.warn(TAG, "getView() = " + rootView);
		}
	}

	public void dispatchKeyEvent(KeyEvent event)
	{
		final int code = event.getKeyCode();
		// Volume keys are dropped; every other key goes to the video view.
		if (code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_UP) {
			// ignored
		} else {
			videoView.dispatchKeyEvent(event);
		}
	}

	/**
	 * Persists synchronously with commit but does not relayout; the new mode takes effect at the
	 * next updateLayout.
	 */
	public void enableStretch(boolean enable) {
		SharedPreferences prefs = SdkContext.getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		enableStretch = enable;
		editor.putBoolean("fragmentEnableStretch", enableStretch);
		editor.commit();
	}

	public void setCallback(Handler.Callback callback) {
		this.callback = callback;
	}

	public void setFragmentListener(FragmentListener l)
	{
		this.fragmentListener = l;
	}

	public void setProgressBar(String title, OnProgressBarListener listener)
	{
		// loadingView is assigned in onViewCreated, so calling this earlier fails.
		loadingView.setText(title);
		progressListener = listener;
	}
}
