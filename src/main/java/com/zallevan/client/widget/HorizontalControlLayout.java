/*
 * A floating control bar for a stream view. It slides in from the left edge, can open a menu
 * strip, and also holds a profile picker popup, a screenshot button and a round-trip-time readout.
 * A main-thread handler drives the sliding: message 0 moves the bar to x = 0, and message 1 moves
 * it to a negative x. Each show queues a hide 3000 ms later, unless the menu strip is open. Taps
 * go to the root view's click listener. If the bar is off to the left, a tap only brings it back;
 * otherwise it calls collapse() or expand(). Both flip the shared collapsed flag and cancel or
 * restart the auto-hide. setProfile parses an rtt string from JSON and recolours the readout only
 * when its level changes.
 */
package com.zallevan.client.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.player.StreamSdkU;
import com.galravex.cloudphone.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The view tree from R.layout.streamsdk_view_horizontain_control is inflated into this
 * FrameLayout. Sliding moves the layout as a whole.
 */
public class HorizontalControlLayout extends FrameLayout {

    public View rootView;
    public ViewGroup menuContainer;
    public ImageView menuIcon;


    /**
     * Gates the custom touch listener. It becomes true after a show (message 0) and false after a
     * hide (message 1), and it starts false.
     */
    public AtomicBoolean touchEnabled = new AtomicBoolean(false);

    /**
     * Runs on the main looper, so the animators it starts and the flags it sets are always touched
     * on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ObjectAnimator.ofFloat(rootView, "x", 0)
                            .setDuration(300)
                            .start();
                    touchEnabled.set(true);
                    // After each show, a hide is queued; scheduleAutoHide skips it while the menu
                    // strip is open.
                    scheduleAutoHide();
                    break;
                case 1:
                    // The negative x is what the click listener later detects through getX() < 0.
                    ObjectAnimator.ofFloat(rootView, "x",
                            -com.zallevan.client.utils.Utils.StreamSdkQ(getContext(), 20))
                            .setDuration(300)
                            .start();
                    // With touch disabled, onTouch returns false, so a tap on the hidden bar
                    // reaches the click listener instead.
                    touchEnabled.set(false);
                    break;
            }
        }
    };


    public TextView rttText;
    public TextView profileText;

    public HorizontalControlLayout(Context context) {
        this(context, null);
    }

    public HorizontalControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Clears every pending handler message, shows the bar at once and starts the hide countdown.
     */
    private void resetAutoHide() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
        scheduleAutoHide();
    }

    private void initViews(Context context) {
        // View.inflate with a non-null root returns that root, so rootView is this layout itself,
        // and animating its x moves the whole widget.
        rootView = View.inflate(context, R.layout.streamsdk_view_horizontain_control, this);

        menuContainer = rootView.findViewById(R.id.float_menu_container);
        menuIcon = rootView.findViewById(R.id.float_menu);
        TextView quitButton = rootView.findViewById(R.id.float_quit);
        rttText = rootView.findViewById(R.id.float_rtt);
        profileText = rootView.findViewById(R.id.float_profile);
        TextView shareButton = rootView.findViewById(R.id.float_share);
        View captureButton = rootView.findViewById(R.id.float_capture);

        profileText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileList();
            }
        });

        rootView.setOnTouchListener(new StreamSdkU(true) {
            @Override
            public void StreamSdkQ(View v) {
                // Any activity reported through this callback re-shows the bar and restarts the
                // hide countdown.
                resetAutoHide();
            }

            @Override
            public void StreamSdkQ(View v, float dx, float dy) {
                super.StreamSdkQ(v, dx, dy);
                // Keeps the base behaviour, then cancels only a pending hide (message 1), leaving
                // other messages queued.
                handler.removeMessages(1);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the event fall through to the view's own handling, which is
                // how a tap still reaches onClick while the bar is hidden.
                if (!touchEnabled.get()) {
                    return false;
                }
                return super.onTouch(v, event);
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float left = rootView.getX();
                Log.d("HorizontalControlLayout", "LEFT === " + left);
                // While the bar sits left of the edge, the first tap only brings it back and
                // leaves the menu state alone.
                if (left < 0) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                // A false flag means the strip is closed, and collapse() is what opens it.
                if (!collapsed.get()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });

        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.util.Log.e("HorizontalControlLayout", "==== Capture === ");

                // Requests a capture; on success it starts polling for the screenshot URL. Both
                // outcomes are only logged.
                CloudAppClient.requestCaptureScreenshot(null, new IRequestListener() {
                    @Override
                    public void onError(String message) {
                        com.cylara.utils.Log.info("HorizontalControlLayout", "requestCaptureScreenshot failed " + message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        com.cylara.utils.Log.info("HorizontalControlLayout", "requestCaptureScreenshot success  " + message);
                        CloudAppClient.pollingGetCaptureScreenshotUrl(new IRequestListener() {
                            @Override
                            public void onError(String message) {
                                com.cylara.utils.Log.info("HorizontalControlLayout", "pollingGetCaptureScreenshotUrl failed  " + message);


                            }

                            @Override
                            public void onSuccess(String message) {
                                com.cylara.utils.Log.info("HorizontalControlLayout", "pollingGetCaptureScreenshotUrl success  " + message);
                            }
                        });


                    }
                });


            }
        });
    }

    /**
     * No hide is queued while collapsed is true, so an open menu strip keeps the bar on screen.
     */
    private void scheduleAutoHide() {
        if (collapsed.get()) {
            return;
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Set to true by collapse() and to false by expand(). The click listener, scheduleAutoHide and
     * isCollapsed read it.
     */
    public AtomicBoolean collapsed = new AtomicBoolean(false);

    /**
     * Shows the menu strip: the icon fades out and back in with a new image, and the strip grows
     * from width 0 to its measured width. The flag is then set and all handler messages are
     * dropped.
     */
    public void collapse() {
        if (collapsed.get()) return;

        // INVISIBLE keeps the strip in layout while hidden, so the posted runnable can read a
        // width from it.
        menuContainer.setVisibility(INVISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator out = ObjectAnimator.ofFloat(menuIcon, "alpha", 1.0f, 0.0f);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // The image is swapped when the fade-out ends, while the icon is at alpha 0, so
                // the change isn't seen before the fade-in.
                menuIcon.setImageResource(R.drawable.streamsdk_ic_float_close);

            }
        });
        ObjectAnimator in = ObjectAnimator.ofFloat(menuIcon, "alpha", 0.0f, 1.0f);
        set.play(out).before(in);
        // AnimatorSet.setDuration applies to each child, so the fade-out and fade-in take 300 ms
        // each, run one after the other.
        set.setDuration(300);
        set.start();

        // Posting runs the width animation after the current message, when the strip can report a
        // width.
        menuContainer.post(new Runnable() {
            @Override
            public void run() {
                // The width is measured only while it is still -1 or 0. Later opens reuse it,
                // because the animations below leave the layout width at whatever value they last
                // wrote.
                if (containerWidth <= 0) {
                    containerWidth = menuContainer.getWidth();
                }

                Log.i("HorizontalControlLayout", "width  is " + containerWidth);

                AnimatorSet set = new AnimatorSet();
                ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(menuContainer, "alpha", 0.2f, 1.0f);

                // For example, a cached width of 240 animates the layout width 0 → 240 over 500
                // ms, and each frame is written back through setLayoutParams to relayout.
                ValueAnimator widthAnimator = ValueAnimator.ofInt(0, containerWidth);
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams layoutParams = menuContainer.getLayoutParams();
                        layoutParams.width = (int) animation.getAnimatedValue();
                        menuContainer.setLayoutParams(layoutParams);
                    }
                });

                set.play(collapseAnimator).with(widthAnimator);
                set.setDuration(500).start();

                menuContainer.setVisibility(VISIBLE);
            }
        });

        // The flag is set synchronously, before the posted runnable runs, so a quick second tap
        // already sees the strip as open.
        collapsed.set(true);

        // Dropping every pending message cancels the queued hide, so the bar stays put while the
        // strip is open.
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * A value of -1 means the strip width has not been measured yet.
     */
    public int containerWidth = -1;

    /**
     * Closes the strip by mirroring collapse(). Width and alpha animate back to 0 and 0.2, the
     * strip becomes GONE, the icon is restored, the flag is cleared and auto-hide restarts.
     * containerWidth was set by collapse's runnable, which was posted earlier to the same queue
     * and so runs first.
     */
    private void expand() {
        if (!collapsed.get()) return;
        menuContainer.post(new Runnable() {
            @Override
            public void run() {
                Log.i("HorizontalControlLayout", "width  is " + containerWidth);
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(menuContainer, "alpha", 1.0f, 0.2f);
                ValueAnimator widthAnimator = ValueAnimator.ofInt(containerWidth, 0);
                widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewGroup.LayoutParams layoutParams = menuContainer.getLayoutParams();
                        layoutParams.width = (int) animation.getAnimatedValue();
                        menuContainer.setLayoutParams(layoutParams);
                    }
                });
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        super.onAnimationEnd(animation, isReverse);
                        // GONE is applied only after the shrink finishes, so the strip is removed
                        // from layout once it is no longer drawn.
                        menuContainer.setVisibility(GONE);
                    }
                });
                set.play(expandAnimator).with(widthAnimator);
                set.setDuration(500).start();

                AnimatorSet set1 = new AnimatorSet();
                ObjectAnimator out = ObjectAnimator.ofFloat(menuIcon, "alpha", 1.0f, 0.0f);
                out.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        super.onAnimationEnd(animation, isReverse);
                        menuIcon.setImageResource(R.drawable.streamsdk_float_menu_control);
                    }
                });
                ObjectAnimator in = ObjectAnimator.ofFloat(menuIcon, "alpha", 0.0f, 1.0f);
                set1.play(out).before(in);
                set1.setDuration(300);
                set1.start();
            }
        });


        collapsed.set(false);
        // Shows the bar and starts the 3000 ms countdown again, which collapse() had cancelled.
        resetAutoHide();

    }

    public View selectedProfileView;

    public PopupWindow profilePopup;

    /**
     * The popup is built once, on the first call, and reused afterwards. All four items share one
     * listener, and "auto" starts selected.
     */
    private void showProfileList() {
        if (profilePopup == null) {
            View root = View.inflate(getContext(), R.layout.streamsdk_layout_profile_list, null);
            TextView autoItem = root.findViewById(R.id.profile_auto);
            TextView fastItem = root.findViewById(R.id.profile_speed);
            TextView normalItem = root.findViewById(R.id.profile_normal);
            TextView highItem = root.findViewById(R.id.profile_high);

            profilePopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            profilePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            profilePopup.setOutsideTouchable(true);
            profilePopup.setTouchable(true);
            profilePopup.setFocusable(true);


            autoItem.setOnClickListener(profileClickListener);
            fastItem.setOnClickListener(profileClickListener);
            normalItem.setOnClickListener(profileClickListener);
            highItem.setOnClickListener(profileClickListener);
            // pre select
            autoItem.setSelected(true);
            selectedProfileView = autoItem;

        }

        // If Utils.StreamSdkQ returns 200 and profileText is 120 wide, offX = -(200 - 120) / 2 =
        // -40. A popup of that width then sits centred under profileText.
        int offX = -(com.zallevan.client.utils.Utils.StreamSdkQ(getContext(), 80) - profileText.getWidth()) / 2;
        profilePopup.showAsDropDown(profileText, offX, 0);
    }

    /**
     * Keeps a single selection: it clears the old item, selects the tapped one, copies its label
     * to profileText, sends the profile index and closes the popup.
     */
    public OnClickListener profileClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Tapping the already-selected item leaves it selected, because the old item is
            // cleared only when it differs.
            if (selectedProfileView != null && v != selectedProfileView) {
                selectedProfileView.setSelected(false);
            }
            selectedProfileView = v;
            selectedProfileView.setSelected(true);
            profileText.setText(((TextView) v).getText().toString());

            int id = v.getId();

            // The item ids map in order to profile values 0 to 3. A view with any other id changes
            // the selection and label but sends nothing.
            if (id == R.id.profile_auto) {
                CloudAppClient.setProfile(0);
            } else if (id == R.id.profile_speed) {
                CloudAppClient.setProfile(1);
            } else if (id == R.id.profile_normal) {
                CloudAppClient.setProfile(2);
            } else if (id == R.id.profile_high) {
                CloudAppClient.setProfile(3);
            }

            if (null != profilePopup && profilePopup.isShowing()) {
                profilePopup.dismiss();
            }

        }
    };

    public boolean isCollapsed() {
        return collapsed.get();
    }

    /**
     * Goes through the same click path, so while the bar is slid out this only shows it and does
     * not toggle the menu.
     */
    public void toggleMenu() {
        rootView.callOnClick();
    }


    public enum RTT {
        NICE, SLOW, BAD
    }

    /**
     * Starts null, so the first setProfile call always applies a colour.
     */
    public RTT rttLevel;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending show and hide messages are dropped once the view leaves the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Expects JSON whose "rtt" value has the form "45ms" or "1s". "ms" is checked first because it
     * also contains "s". For example, "45ms" gives 45, which is NICE, and "1s" gives 1000, which
     * is BAD. A missing key gives "", so rttMS stays 0. A non-numeric value throws, and the
     * exception is caught and printed before anything is updated.
     */
    public void setProfile(String profile) {
        try {
            JSONObject object = new JSONObject(profile);
            String rtt = object.optString("rtt");
            long rttMS = 0;
            if (rtt.contains("ms")) {
                rttMS = Long.valueOf(rtt.replace("ms", ""));
            } else if (rtt.contains("s")) {
                rttMS = 1000 * Long.valueOf(rtt.replace("s", ""));
            }

            Log.i("HorizontalControlLayout", "=====rttMS=====" + rttMS);

            rttText.setText(rtt);
            RTT current = rttFromMillis(rttMS);

            // The text is refreshed on every call, but colour and tint change only when the level
            // differs.
            if (current == rttLevel) {
                return;
            }
            rttLevel = current;
            int color = rttColor(rttLevel);
            rttText.setTextColor(color);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                rttText.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            } else {
                // getCompoundDrawables returns left, top, right and bottom, so index 1 tints the
                // top drawable.
                DrawableCompat.setTintList(rttText.getCompoundDrawables()[1], ColorStateList.valueOf(color));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * NICE and SLOW each get their own colour. Every other value, including null, gets the third.
     */
    private int rttColor(RTT level) {
        if (RTT.NICE == level) {
            return Color.parseColor("#2691FF");
        } else if (RTT.SLOW == level) {
            return Color.parseColor("#F09536");
        }
        return Color.parseColor("#F50000");
    }

    /**
     * Boundaries: 99 gives NICE, 100 and 200 give SLOW, and 201 gives BAD. The rtt >= 100 test
     * always holds once the first check has failed.
     */
    private RTT rttFromMillis(long rtt) {
        //<100:#2691FF
        //>=100 && <= 200:#F09536
        //>200:#F50000

        if (rtt < 100) {
            return RTT.NICE;
        }

        if (rtt >= 100 && rtt <= 200) {
            return RTT.SLOW;
        }

        return RTT.BAD;
    }

    /**
     * Simply the inverse of the collapsed flag.
     */
    public boolean isExpanded() {
        return !isCollapsed();
    }
}
