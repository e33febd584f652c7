/*
 * A floating, draggable control ball for a cloud-streaming screen that tucks itself partly off the
 * left edge when idle and opens a menu with quit, keep-streaming, quality and latency items. A
 * main-thread handler does the sliding: message 0 brings the bar to x 0 and, unless collapsed,
 * queues message 1 three seconds later to push it off the edge. Taps, drags and expanding all
 * restart that timer through resetHideTimer. While the menu is collapsed no hide is queued, so the
 * ball stays in view. Quality choices go through a popup built on first use, and
 * setProfile(String) takes JSON latency reports and colors the latency label in three bands.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zallevan.client.api.CloudAppClient;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.FloatUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.ui.MoveTouchListener;
import com.sq.sdk.cloudgame.ui.help.UIHelper;
import com.galravex.cloudphone.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CloudGameCtlBarMini extends FrameLayout {
    /**
     * True once message 0 has slid the bar into view, false after message 1; the touch listener
     * ignores drags while it is false.
     */
    public AtomicBoolean menuShown = new AtomicBoolean(false);
    /**
     * True while only the ball is shown and the menu container is hidden; both hide-scheduling
     * sites check it, so a collapsed ball never slides away.
     */
    public AtomicBoolean menuCollapsed = new AtomicBoolean(false);

    public ViewGroup menuContainer;
    /**
     * View.inflate with this as root returns the root, so this is the bar itself and the "x"
     * animations move the whole control.
     */
    public View menuView;

    // 0: slide the menu fully into view, 1: slide it partly off the left edge
    public Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ObjectAnimator showAnim = ObjectAnimator.ofFloat(menuView, "x", new float[]{0});
                    showAnim.setDuration(300).start();
                    menuShown.set(true);
                    if (!menuCollapsed.get()) {
                        hideHandler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                case 1:
                    ObjectAnimator hideAnim = ObjectAnimator.ofFloat(menuView, "x", new float[]{-Utils.dip2px(getContext(), 20)});
                    hideAnim.setDuration(300).start();
                    menuShown.set(false);
                    break;
            }
        }
    };
    public ImageView floatMenuIcon;

    public PopupWindow profilePopup;
    public TextView profileText, rttText, quitText, keepStreamingText;
    public View selectedProfileView;
    public int profileIndex = -1;

    public CloudGameCtlBarMini(Context context) {
        this(context, null);
    }

    public CloudGameCtlBarMini(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudGameCtlBarMini(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Clears every pending message first so an earlier hide cannot fire early, then shows the bar
     * at once and schedules a fresh hide three seconds out when expanded.
     */
    public final void resetHideTimer() {
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.sendEmptyMessage(0);
        if (!menuCollapsed.get()) {
            hideHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    public final void initViews(Context context) {
        // Inflates into this layout, so every findViewById below searches the bar's own children.
        menuView = View.inflate(context, R.layout.unisdk_cloudplay_ctr_menu_mini, this);
        menuContainer = menuView.findViewById(R.id.float_menu_container);
        floatMenuIcon = menuView.findViewById(R.id.float_menu);

        // A configured icon replaces the layout's default; a null result keeps the default
        // drawable.
        Bitmap img = getFloatBtnImg();
        if (img != null) {
            floatMenuIcon.setImageBitmap(null);
            floatMenuIcon.setImageBitmap(img);
        }

        quitText = menuView.findViewById(R.id.float_quit);
        rttText = menuView.findViewById(R.id.float_rtt);
        profileText = menuView.findViewById(R.id.float_profile);
        keepStreamingText = menuView.findViewById(R.id.float_keeping_streaming);

        profileText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudGameCtlBarMini.this.showProfilePopup();
            }
        });
        // In multiplexing mode the keeping time is set to 0 before stop, then the hosting Activity
        // is closed if there is one.
        quitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudSdk cloudSdk = (CloudSdk) CloudSdk.getInstance();
                if(cloudSdk.getSdkConfig().isMultiplexing()){
                    CloudAppClient.setKeepingTime(0);
                }
                CloudAppClient.stop();
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

		// Unlike quit, this path never calls stop; in multiplexing mode it only sets a long
		// keeping time before closing the Activity.
		keepStreamingText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudSdk cloudSdk = (CloudSdk) CloudSdk.getInstance();
				if(cloudSdk.getSdkConfig().isMultiplexing()){
					CloudAppClient.setKeepingTime(31536000);
				}

				Context context = getContext();
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});

        // Dragging cancels a pending hide so the bar does not slide away under the finger, and
        // reLayout restarts the full show-then-hide cycle.
        menuView.setOnTouchListener(new MoveTouchListener(true) {
            @Override
            public void reLayout(View v) {
                resetHideTimer();
            }

            @Override
            public void onMove(View v, float moveX, float moveY) {
                super.onMove(v, moveX, moveY);
                hideHandler.removeMessages(1);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false while hidden leaves the event to the view's own handling, so a
                // tap reaches the click listener below and slides the bar back in.
                if (!menuShown.get()) return false;
                return super.onTouch(v, event);
            }


        });
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative x means message 1 has pushed the bar off the edge, so the first tap
                // only brings it back; later taps toggle collapse.
                float x = menuView.getX();
                Log.d("CloudGameCtlBarMini", "LEFT === " + x);
                if (x < 0) {
                    hideHandler.sendEmptyMessage(0);
                } else {
                    if (!menuCollapsed.get()) {
                        collapseBall();
                    } else {
                        expandBall();
                    }
                }
            }
        });
    }

    /**
     * The container is hidden at once while the icon fades out then in; setDuration on the set
     * gives each of the two animations 300 ms.
     */
    private void collapseBall() {
        if (menuCollapsed.get()) return;

        menuContainer.setVisibility(INVISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(floatMenuIcon, "alpha", new float[]{1, 0});
        fadeOutAnim.addListener(new MenuFadeListener(this));
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(floatMenuIcon, "alpha", new float[]{0, 1});
        animatorSet.play(fadeOutAnim).before(fadeInAnim);
        animatorSet.setDuration(300).start();
        menuContainer.post(new CollapseMenuTask(this));
        // Pending messages are dropped after the flag is set, so a queued hide cannot move the
        // collapsed ball off-screen.
        menuCollapsed.set(true);
        hideHandler.removeCallbacksAndMessages(null);
    }

    private void expandBall() {
        if (!menuCollapsed.get()) return;

        menuContainer.post(new ExpandMenuTask(this));
        // The flag must be cleared before resetHideTimer, since that method schedules the hide
        // only when not collapsed.
        menuCollapsed.set(false);
        resetHideTimer();
    }

    /**
     * The popup and its listeners are built once and reused; on first build the auto entry starts
     * selected.
     */
    public final void showProfilePopup() {
        if (profilePopup == null) {
            View profileView = View.inflate(getContext(), R.layout.streamsdk_layout_profile_list, null);
            TextView autoProfile = profileView.findViewById(R.id.profile_auto);
            TextView speedProfile = profileView.findViewById(R.id.profile_speed);
            TextView normalProfile = profileView.findViewById(R.id.profile_normal);
            TextView highProfile = profileView.findViewById(R.id.profile_high);

            profilePopup = new PopupWindow(profileView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            profilePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            profilePopup.setOutsideTouchable(true);
            profilePopup.setTouchable(true);
            profilePopup.setFocusable(true); // 设置PopupWindow可获得焦点
            autoProfile.setOnClickListener(profileClickListener);
            speedProfile.setOnClickListener(profileClickListener);
            normalProfile.setOnClickListener(profileClickListener);
            highProfile.setOnClickListener(profileClickListener);

            autoProfile.setSelected(true);
            selectedProfileView = autoProfile;
        }
        // Centers an assumed 80dp-wide popup under the label: with a 120px label and 80dp at 2x
        // density (160px), the offset is -(160 - 120) / 2 = -20px.
        profilePopup.showAsDropDown(profileText, -(Utils.dip2px(getContext(), 80) - profileText.getWidth()) / 2, 0);
    }

    public OnClickListener profileClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only one entry stays selected: the previous one is cleared unless the same entry was
            // tapped again.
            if (selectedProfileView != null && v != selectedProfileView) {
                selectedProfileView.setSelected(false);
            }
            selectedProfileView = v;
            v.setSelected(true);

            //更改前端展示
            profileText.setText(((TextView)v).getText().toString());

            //更改实际的配置
            int id = v.getId();
            // The four entries map in order to profile values 0 to 3; any other id changes only
            // the label.
            if(id == R.id.profile_auto){
                CloudAppClient.setProfile(0);
            }else if(id == R.id.profile_speed){
                CloudAppClient.setProfile(1);
            }else if(id == R.id.profile_normal){
                CloudAppClient.setProfile(2);
            }else if(id == R.id.profile_high){
                CloudAppClient.setProfile(3);
            }

            if(profilePopup != null && profilePopup.isShowing()){
                profilePopup.dismiss();
            }
        }
    };

    /**
     * Returns null when no start config or float UI config exists, which callers read as use the
     * layout's default icon; each call decodes the bitmap again.
     */
    public Bitmap getFloatBtnImg() {
        CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
        StartConfig startConfig = sdk.getStartConfig();
        if (startConfig != null) {
            FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
            if (floatUIConfig != null) {
                Log.i("CloudGameCtlBarMini", " getFloatBtnImg use other ");
                Bitmap bitmapFromResId = UIHelper.getBitmapFromResId(getContext(), floatUIConfig.floatIconResId);
                return bitmapFromResId;
            }
        }
        Log.i("CloudGameCtlBarMini", " getFloatBtnImg use default ");
        return null;
    }

    /** The bar's menu (quit, RTT, quality, keep streaming) shown or not. */
    public void setLockAndRecordLayoutVisibility(int visibility) {
        if (menuContainer != null) {
            menuContainer.setVisibility(visibility);
        }
    }

    /**
     * Falls back to the icon's layout height when no custom bitmap exists; that value is negative
     * if the layout declares match_parent or wrap_content.
     */
    public int getFloatBtnImgHW() {
        int height = 0;
        Bitmap img = getFloatBtnImg();
        if (img != null) {
            height = img.getHeight();
        } else if (floatMenuIcon != null) {
            height = floatMenuIcon.getLayoutParams().height;
        }
        Log.i("CloudGameCtlBarMini", " getFloatBtnImgHW height =  " + height);
        return height;
    }

	@Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            // Nulling the handler drops its reference to this view once it leaves the window.
            hideHandler = null;
        }
    }
	
    /**
     * Starts null, so the first report always applies a color.
     */
    public RTT currentRtt;

    public void setProfile(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String rtt = jsonObject.optString("rtt");
            long rttMS = 0;
            // "ms" must be tested before "s" because every "ms" string also contains "s": "85ms"
            // gives 85, while "2s" gives 2000.
            if (rtt.contains("ms")) {
                rttMS = Long.valueOf(rtt.replace("ms", ""));
            } else if (rtt.contains("s")) {
                rttMS = 1000 * Long.valueOf(rtt.replace("s", ""));
            }

            Log.i("CloudGameCtlBarMini","=====rttMS====="+rttMS);

            // The label is set before the band check, so the text updates on every report even
            // when the color does not change.
            rttText.setText(rtt);

            RTT rtt2;
            // Below 100 ms is NICE, 100 to 200 ms inclusive is SLOW and anything higher is BAD; a
            // value with no unit stays 0 and counts as NICE, so 150ms gives SLOW.
            if (rttMS < 100) {
                rtt2 = RTT.NICE;
            } else if (rttMS >= 100 && rttMS <= 200) {
                rtt2 = RTT.SLOW;
            } else {
                rtt2 = RTT.BAD;
            }
                // An unchanged band returns early and skips re-tinting.
                if (rtt2 == currentRtt) return;
                currentRtt = rtt2;

                int color;
                if (RTT.NICE == rtt2) {
                    color = Color.parseColor("#2691FF");
                } else if (RTT.SLOW == rtt2) {
                    color = Color.parseColor("#F09536");
                } else {
                    color = Color.parseColor("#F50000");
                }

                rttText.setTextColor(color);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rttText.setCompoundDrawableTintList(ColorStateList.valueOf(color));
                } else {
                    // Before API 23 only the top compound drawable (index 1 of left, top, right,
                    // bottom) is tinted.
                    Drawable[] compoundDrawables = rttText.getCompoundDrawables();
                    DrawableCompat.setTintList(compoundDrawables[1], ColorStateList.valueOf(color));
                }

        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public enum RTT {
        NICE, SLOW, BAD
    }
}
