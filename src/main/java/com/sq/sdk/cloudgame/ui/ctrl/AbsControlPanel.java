/*
 * A FrameLayout base for the floating control UI of a cloud phone stream: a draggable float button
 * plus a menu container. The constructors inflate the layouts, wire the button's drag and tap
 * handling and hide the menu; bindClickListeners and setBaseConfig then store the StartConfig,
 * route every menu button to one outside listener and apply FloatUIConfig overrides. A main-looper
 * Handler slides the button in with message 0 and, two seconds later, back out with message 1.
 * setRttInfo sorts each RTT report into three levels that recolor text and swap the button image,
 * and the quality and device popups hide the menu while they are open.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevan.client.api.CloudAppClient;
import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.FloatUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.SpConst;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.ui.MoveTouchListener;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity;
import com.galravex.cloudphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Subclasses supply the menu layout id, showMenu and hideMenu; everything else here works on the
 * views those two inflation steps in initViews produce.
 */
public abstract class AbsControlPanel extends FrameLayout {
    /**
     * Static, so every panel shares one tag; initViews overwrites it with the simple class name of
     * whichever panel was built last.
     */
    public static String mTag = "AbsControlPanel";

    public FrameLayout mComponentContainer;
    public int mOrientation;

    public TextView mFloatButton;
    public int[] mLastLocation = new int[2];

    /**
     * 主菜单内容
     */
    public View mRootComponentsView;

    /**
     * 自定义弹幕布局
     */
    public View mDanmakuView;
    /**
     * 可视化浮窗是否显示
     */
    public AtomicBoolean mIsBtnVisible = new AtomicBoolean(false);
    /**
     * 主菜单是否打开
     */
    public AtomicBoolean mIsExpand = new AtomicBoolean(false);
    /**
     * Float button offset: index 0 becomes the slide-out x (through Utils.dip2px) in the hide
     * message, and index 1 is the y restored on a switch to landscape. Written by
     * setFloatButtonLocation and setFloatViewOffset.
     */
    public int[] mFloatButtonLocation = new int[2];
    /**
     * 当前选中的质量按钮，默认是自动
     */
    public View mProfileSelectedView;
    /**
     * Index into the device name list that marks the current device; the device popup selects the
     * row whose position equals it.
     */
    public int mDevicePosition;

    /**
     * 设备列表弹窗
     */
    public PopupWindow mDeviceListPopupWin;
    /**
     * 主菜单中选择画质弹窗
     */
    public PopupWindow mQualityPopupWindow;
    public int mDeviceSize;
    /**
     * 弹窗的对齐方式
     */
    public int mComponentGravity;
    /**
     * 网络RTT颜色
     */
    public String[] mRttColor = defaultRttColors;
    /**
     * 默认的悬浮球信号图
     */
    public int[] mHookSignalResIds;
    /**
     * 悬浮球按RTT级别显示的背景图
     */
    public int[] mFloatBtnResIds = mHookSignalResIds;

    /**
     * When set, these drawables win over mFloatBtnResIds in updateFloatButtonBackground;
     * setBaseConfig only accepts arrays of three or more.
     */
    public Drawable[] mRttDrawable = null;

    public StartConfig mStartConfig;

    public OnClickListener mComponentClickListener;

    /**
     * Null until the first setRttInfo; setRttText and updateFloatButtonBackground treat null the
     * same as NICE and use index 0.
     */
    public RTT mRttMSLevel;

    /**
     * Each level selects index 0, 1 or 2, in declaration order, in the color, drawable and image
     * arrays; setRttInfo assigns them from the measured round trip.
     */
    public enum RTT {
        //好
        NICE,
        //中
        SLOW,
        //差
        BAD;
    }

    /**
     * Only the true case matters: setFloatBtnDefaultState then marks the same-screen button
     * selected, and when false it leaves that button's state as it is.
     */
    public boolean mIsOpenTphdAvatarBar = false;

    /**
     * Runs on the main looper so the animations touch views on the UI thread. Message 0 slides the
     * button fully into view, and message 1 slides it to the stored offset.
     */
    public Handler mVisibilityChangedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    Log.d(mTag, "show button view");
                    // Animating x to 0 puts the button flush with the left edge; after it shows, a
                    // hide is queued right away so it retracts by itself.
                    ObjectAnimator.ofFloat(mFloatButton, "x", 0).
                            setDuration(300).start();
                    //set visible state
                    mIsBtnVisible.set(true);
                    // This queues a hide only while the menu is closed, so a button revealed with
                    // the menu open stays put.
                    sendHideMessage();
                    break;
                }
                case 1: {
                    Log.d(mTag, "hide button view");
                    // The slide-out target is mFloatButtonLocation[0] passed through Utils.dip2px,
                    // so that slot is read as dp here even though setFloatButtonLocation also
                    // writes it as a pixel margin.
                    ObjectAnimator.ofFloat(mFloatButton, "x", Utils.dip2px(getContext(), mFloatButtonLocation[0])).
                            setDuration(300).start();
                    //set hide state
                    mIsBtnVisible.set(false);
                    break;
                }

                default:
                    break;
            }
        }
    };


    /**
     * Delegates down to the three-argument constructor, so initSignalResImg runs there and then
     * again here and in the two-argument step; each run rebuilds the same arrays.
     */
    public AbsControlPanel(Context context) {
        this(context, null);
        initSignalResImg(context);
    }

    public AbsControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initSignalResImg(context);
    }

    /**
     * Order matters: the image arrays exist before any background update, initViews must create
     * mFloatButton before its listeners are attached, and hideComponents needs mRootComponentsView
     * from initViews.
     */
    public AbsControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSignalResImg(context);
        initViews();
        setupFloatButtonListeners();
        hideComponents();
    }

    public AbsControlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Same sequence as the three-argument constructor, for callers that pass a default style
        // resource.
        super(context, attrs, defStyleAttr, defStyleRes);
        initSignalResImg(context);
        initViews();
        setupFloatButtonListeners();
        hideComponents();
    }

    /**
     * DeviceListPopupWindow dismiss call back
     */
    private void deviceListPWOnDismiss() {
        // Both popups hide mComponentContainer while they are open; this puts the menu back
        // however the device list closes.
        Log.i(mTag, "mDeviceListPopupWin OnDismiss");
        mComponentContainer.setVisibility(VISIBLE);
    }

    private void qualityPWOnDismiss() {
        // Restores the menu container that showProfilePopup hid, on any dismissal, including a
        // pick in mProfileClickListener.
        Log.i(mTag, "mQualityPopupWindow OnDismiss");
        mComponentContainer.setVisibility(VISIBLE);
    }


    /**
     * Hides the menu and clears mIsExpand, which is the one write to that flag in this class; the
     * float button's tap toggle reads it.
     */
    public void hideComponents() {
        if (mRootComponentsView == null) {
            return;
        }

        mRootComponentsView.setVisibility(GONE);

        mIsExpand.set(false);
    }

    /**
     * mIsExpand is checked when the message is queued, not when it arrives, so a hide queued
     * before the menu opened still fires two seconds later.
     */
    public void sendHideMessage() {
        Log.d(mTag, "sendHideMessage expand ? " + mIsExpand.get());
        if (mIsExpand.get()) {
            return;
        }
        if (mVisibilityChangedHandler != null) {
            mVisibilityChangedHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * 设置浮窗所有按钮的默认状态
     */
    public void setFloatBtnDefaultState() {
        //选择默认渲染质量
        selectProfileInDefault();

        //设置默认navigatorBar
        int sysNavBarBtnState = SpConst.getUserNavigatorBarState(getContext(),
                mStartConfig.getUserPhoneId());
        // mStartConfig must already be set by bindClickListeners or setBaseConfig, because the
        // saved-state lookups dereference it without a check. A saved nav bar state of 0 marks the
        // nav bar button selected.
        if (sysNavBarBtnState == 0) {
            final View findNavBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar);
            if (findNavBtn != null) {
                findNavBtn.setSelected(true);
            }
        }

        //设置静音
        boolean isMuteState = SpConst.getCloudPhoneMuteState(getContext(),
                mStartConfig.getUserPhoneId());
        // The saved mute flag drives both the button's selected look and the stream's audio
        // through CloudAppClient.muteVoice, so the two start in step.
        if (isMuteState) {
            final View findSelectedView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
            if (findSelectedView != null) {
                findSelectedView.setSelected(true);
                CloudAppClient.muteVoice(true);
            }
        } else {
            CloudAppClient.muteVoice(false);
        }

        //设置root
        final View findRootView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_root);
        if (findRootView != null) {
            int phoneRootStatus = SpConst.getPhoneRootStatus(getContext(),
                    mStartConfig.getUserPhoneId());
            // A saved root status of 1 selects the button, and any other value clears it, so the
            // button always reflects the stored value.
            if (phoneRootStatus == 1) {
                Log.d(mTag, " Has opened root ");
                findRootView.setSelected(true);
            } else {
                findRootView.setSelected(false);
                Log.d(mTag, " Has closed root ");
            }
        }

        Log.i(mTag, "setFloatBtnDefaultState mIsOpenTphdAvatarBar " + mIsOpenTphdAvatarBar);
        //是否能使用同屏
        if (mIsOpenTphdAvatarBar) {
            //设置是否可以使用同屏
            final View findShareBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_samescreen);
            if (findShareBtn != null) {
                findShareBtn.setSelected(true);
            }
        }

    }


    public abstract void showMenu();

    /**
     * Clears every pending show and hide, shows the button now, and queues a fresh hide. The
     * message-0 handling also queues a hide, so two retract messages end up pending close
     * together.
     */
    public void refreshFloatButton() {
        if (mVisibilityChangedHandler != null) {
            mVisibilityChangedHandler.removeCallbacksAndMessages(null);
            mVisibilityChangedHandler.sendEmptyMessage(0);
        }
        //重新设置hide message
        sendHideMessage();
    }

    /**
     * Moves the float button through its FrameLayout margins and records the position, then
     * re-shows it so the new spot is visible.
     */
    public void setFloatButtonLocation(float l, float t) {
        // A 0 in either coordinate is treated as unset and ignored, so the button can't be placed
        // exactly on the left or top edge this way.
        if (l == 0 || t == 0) {
            return;
        }

        // Floats are compared with the stored ints, so fractions count as changes: l=12.7 with 12
        // stored is not equal, and the value is truncated to 12 again.
        if (mFloatButtonLocation[0] == l && mFloatButtonLocation[1] == t) {
            return;
        }
        mFloatButtonLocation[0] = (int) l;
        mFloatButtonLocation[1] = (int) t;
        try {
            // The cast expects FrameLayout.LayoutParams. With any other type the exception is
            // printed, but mFloatButtonLocation has already been updated and the refresh below
            // still runs.
            LayoutParams params = (LayoutParams) mFloatButton.getLayoutParams();
            params.topMargin = (int) t;
            params.leftMargin = (int) l;
            mFloatButton.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //刷新悬浮球
        refreshFloatButton();
    }

    /**
     * @param id        对应按钮ID
     * @param isEnabled 是否可用
     */
    public final void setViewEnable(int id, boolean isEnabled) {
        // Ids missing from the current menu layout are skipped silently, so custom layouts may
        // leave out any button.
        final View view = mRootComponentsView.findViewById(id);
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Fills the hook and phone signal image arrays in nice, slow, bad order and points
     * mFloatBtnResIds at the hook set.
     */
    public final void initSignalResImg(Context context) {
        try {
            mHookSignalResIds = new int[]{
                    R.mipmap.unisdk_hook_signal_btn_nice,
                    R.mipmap.unisdk_hook_signal_btn_slow,
                    R.mipmap.unisdk_hook_signal_btn_bad,
            };
            mPhoneSignalResIds = new int[]{
                    R.mipmap.unisdk_phone_signal_btn_nice,
                    R.mipmap.unisdk_phone_signal_btn_slow,
                    R.mipmap.unisdk_phone_signal_btn_bad,
            };
        } catch (Throwable ex) {
            // Throwable is caught, so Errors as well as Exceptions raised while building the
            // arrays take this path. It then asks HotFixHandler.getMipmap for each hook image by
            // name.
            Log.w(mTag, "initResImg error " + ex.getMessage());
            int signal_normal = HotFixHandler.getMipmap(context, "unisdk_hook_signal_btn_nice");
            int signal_slow = HotFixHandler.getMipmap(context, "unisdk_hook_signal_btn_slow");
            int signal_bad = HotFixHandler.getMipmap(context, "unisdk_hook_signal_btn_bad");
            // The looked-up ids are used only if all three are non-zero; a single 0 drops to the
            // generic set below.
            if (signal_normal != 0 && signal_slow != 0 && signal_bad != 0) {
                try {
                    mHookSignalResIds = new int[]{
                            signal_normal,
                            signal_slow,
                            signal_bad
                    };
                    mPhoneSignalResIds = new int[]{
                            R.mipmap.unisdk_phone_signal_btn_nice,
                            R.mipmap.unisdk_phone_signal_btn_slow,
                            R.mipmap.unisdk_phone_signal_btn_bad,
                    };
                } catch (Throwable e) {
                    Log.w(mTag, "initResImg error " + e.getMessage());
                }
            } else {
                // The fallback reuses one image for both nice and slow, so only the bad level
                // looks different, and both arrays share this one instance.
                int[] sIds = new int[]{
                        R.mipmap.unisdk_signal_btn_good,
                        R.mipmap.unisdk_signal_btn_good,
                        R.mipmap.unisdk_signal_btn_bad,
                };
                mHookSignalResIds = sIds;
                mPhoneSignalResIds = sIds;
            }
        }
        // The float button's default per-level images are the hook signal set; setBaseConfig may
        // later replace this reference.
        mFloatBtnResIds = mHookSignalResIds;
    }

    /**
     * A null bitmap clears the menu background to transparent instead of leaving the last blurred
     * image.
     */
    public void showFloatBackgroundBlur(Context context, Bitmap bitmap) {
        Log.d(mTag, " showFloatBackgroundBlur ");
        if (mComponentContainer != null) {
            if (bitmap != null) {
                Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                mComponentContainer.setBackground(bitmapDrawable);
            } else {
                mComponentContainer.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Builds a new quality popup on every call, marks the saved quality, places it by config or
     * gravity, and hides the main menu until it closes.
     */
    public void showProfilePopup(View anchor) {
        if (anchor == null) return;

        // The content view is inflated again each time, so earlier selection marks never carry
        // over, and mProfileSelectedView is reset to a view in this new content below.
        final View contentView = createProfileListView();

        TextView tvAuto = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
        TextView tvSpeed = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);
        TextView tvNormal = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
        TextView tvHigh = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);

        //创建popupWindow
        mQualityPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The transparent background together with outside-touchable and focusable lets a tap
        // outside, or the back key, dismiss the popup.
        mQualityPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置popupWindow属性
        mQualityPopupWindow.setOutsideTouchable(true);
        mQualityPopupWindow.setTouchable(true);
        mQualityPopupWindow.setFocusable(true);

        mQualityPopupWindow.setOnDismissListener(() -> {
            qualityPWOnDismiss();
        });

        if (tvAuto != null) {
            tvAuto.setOnClickListener(mProfileClickListener);
        }
        if (tvSpeed != null) {
            tvSpeed.setOnClickListener(mProfileClickListener);
        }
        if (tvNormal != null) {
            tvNormal.setOnClickListener(mProfileClickListener);
        }
        if (tvHigh != null) {
            tvHigh.setOnClickListener(mProfileClickListener);
        }

        //获取anchor在window中的绝对坐标
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // Requires mStartConfig to be set. Saved types 1, 2 and 3 select speed, normal and high;
        // anything else, including 0 and the -1 that mProfileClickListener can store, selects
        // auto.
        final int type = SpConst.getCloudPhoneProfileSelState(getContext(), mStartConfig.getUserPhoneId());
        switch (type) {
            case 1:
                if (tvSpeed != null) {
                    tvSpeed.setSelected(true);
                }
                mProfileSelectedView = tvSpeed;
                break;
            case 2:
                if (tvNormal != null) {
                    tvNormal.setSelected(true);
                }
                mProfileSelectedView = tvNormal;
                break;
            case 3:
                if (tvHigh != null) {
                    tvHigh.setSelected(true);
                }
                mProfileSelectedView = tvHigh;
                break;
            default:
                if (tvAuto != null) {
                    tvAuto.setSelected(true);
                }
                mProfileSelectedView = tvAuto;
                break;
        }
        // With customizeSecPopupWinLocation set, placement is left to
        // floatUIEventListener.showPopupWindow, and this class does not show the popup itself.
        if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null
                && mStartConfig.getFloatUIConfig().customizeSecPopupWinLocation) {
            if (mStartConfig.getFloatUIConfig().floatUIEventListener != null) {
                mStartConfig.getFloatUIConfig().floatUIEventListener.showPopupWindow(mQualityPopupWindow, anchor);
            }
        } else {
            if (mComponentGravity == Gravity.CENTER) {
                mQualityPopupWindow.showAtLocation(anchor, Gravity.CENTER,
                        0,
                        0);
            } else {
                // Drops below the anchor, shifted by half the anchor's window x: an anchor at
                // x=400 gives an x offset of 200.
                mQualityPopupWindow.showAsDropDown(anchor,
                        location[0] / 2,
                        0);
            }
        }
        //隐藏主菜单
        mComponentContainer.setVisibility(GONE);
    }

    /**
     * Shows a two-column device picker in a popup. With zero or one device there is nothing to
     * switch to, so a toast is shown instead.
     */
    public void showDeviceList(View anchor, List<String> deviceNameList) {
        if (deviceNameList == null || deviceNameList.isEmpty()) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //没有设备切换
        int deviceSize = deviceNameList.size();
        // A single device gives the same toast as an empty list, so the popup needs at least two
        // entries.
        if (deviceSize == 1) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert)
                    , Toast.LENGTH_SHORT).show();
            return;
        }
        // 自定义设备列表布局
        int mainLayoutId = R.layout.unisdk_cloudplay_ctr_device_list;
        if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null) {
            if (mStartConfig.getFloatUIConfig().deviceListMainLayoutResId != 0) {
                mainLayoutId = mStartConfig.getFloatUIConfig().deviceListMainLayoutResId;
            }
        }
        View contentView = View.inflate(getContext(), mainLayoutId, null);
        if (contentView == null) {
            return;
        }
        RecyclerView mRecyclerView = contentView.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);
        if (mRecyclerView == null) {
            return;
        }
        // 改变设备列表背景
        try {
            if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null) {
               if (mStartConfig.getFloatUIConfig().deviceListLayoutBackgroundResId != 0) {
                   Log.i(mTag, "showDeviceList customize layout background");
                   mRecyclerView.setBackgroundResource(mStartConfig.getFloatUIConfig().deviceListLayoutBackgroundResId);
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two columns, so the devices fill rows of two, with the last row half full when the count
        // is odd.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(new BaseRecyclerViewAdapter(getContext(), deviceNameList) {
            @Override
            public int getItemCount() {
                return deviceNameList.size();
            }

            /**
             * 列表项布局，可自定义
             */
            @Override
            public int getItemType(int position) {
                // 设备名称自定义布局
                try {
                    // The returned value is a layout resource id used as the item type: the
                    // configured item layout when non-zero, otherwise the built-in one, so every
                    // row has one type.
                    if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null) {
                        if (mStartConfig.getFloatUIConfig().deviceListItemLayoutResId != 0) {
                            Log.i(mTag, "showDeviceList customize layout");
                            return mStartConfig.getFloatUIConfig().deviceListItemLayoutResId;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return R.layout.unisdk_item_cloudplay_ctr_device_list_name;
            }

            @Override
            public void onBindData(BaseViewHolder holder, Object data, int position, int viewType) {
                String deviceName = (String) data;
                bindItem(holder, deviceName, position);
            }

            public void bindItem(BaseViewHolder holder, String info, int position) {
                final View findView = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_name);
                if (findView != null) {
                    if (findView instanceof TextView) {
                        ((TextView) findView).setText(info);
                    }
                    // The current device is the row whose adapter position equals mDevicePosition;
                    // it gets both the selected text state and the visible check marker.
                    findView.setSelected(position == mDevicePosition);
                }
                //设置是否选中
                final View selected = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_selected);
                if (selected != null) {
                    selected.setVisibility((position == mDevicePosition) ? VISIBLE : GONE);
                }
                // 隐藏最后一项的分割线
                try {
                    // Only the final row, position size minus one, has its divider hidden.
                    if (position == deviceNameList.size() - 1) {
                        final View view = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_divider);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //监听点击切换
                holder.itemView.setOnClickListener(new DeviceItemClickListener(this, info, position));
            }
        });
        //创建popupWindow
        mDeviceListPopupWin = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Same transparent, outside-touchable, focusable setup as the quality popup, so an outside
        // tap or the back key closes it and the dismiss listener restores the menu.
        mDeviceListPopupWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popupWindow属性
        mDeviceListPopupWin.setOutsideTouchable(true);
        mDeviceListPopupWin.setTouchable(true);
        mDeviceListPopupWin.setFocusable(true);

        //监听popupwindow消失事件
        mDeviceListPopupWin.setOnDismissListener(() -> {
            deviceListPWOnDismiss();
        });


        // 自定义设备列表弹窗位置
        if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null
                && mStartConfig.getFloatUIConfig().customizeSecPopupWinLocation) {
            if (mStartConfig.getFloatUIConfig().floatUIEventListener != null) {
                mStartConfig.getFloatUIConfig().floatUIEventListener.showPopupWindow(mDeviceListPopupWin, anchor);
            }
        } else {
            // 获取anchor在window中的绝对坐标
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            Log.i(mTag, "showDeviceList x  " + location[0] + ", y " + location[1]);
            if (mComponentGravity == Gravity.BOTTOM) {
                Log.i(mTag, "showDeviceList showAtLocation ");
                // With bottom gravity the list is pinned to the window's bottom center and the
                // anchor's coordinates are not used.
                mDeviceListPopupWin.showAtLocation(anchor, Gravity.BOTTOM,
                        0,
                        0);
            } else {
                Log.i(mTag, "showDeviceList showAsDropDown ");
                final int width = anchor.getWidth(); //anchor的宽度
                // Worked case: an anchor at window (300, 800) and 100 wide gives x offset 300 - 50
                // = 250 and y offset -400, moving the list up by half the anchor's height in the
                // window.
                mDeviceListPopupWin.showAsDropDown(anchor,
                        location[0] - width / 2, //x 横坐标
                        -location[1] / 2,//y 纵坐标
                        Gravity.TOP);
            }
        }
        // 隐藏主菜单
        mComponentContainer.setVisibility(GONE);
    }

    /**
     * Sets the text and then tints the text and its compound drawables with the color for the
     * current mRttMSLevel; any failure, such as a bad color string, a short array or a null view,
     * is printed and skipped.
     */
    public final void setRttText(TextView textView, String rtt) {
        try {
            textView.setText(rtt);
            RTT rttLevel = this.mRttMSLevel;
            String[] rttColors = mRttColor;
            int color;
            if (rttColors != null && rttColors.length > 0) {
                // BAD takes index 2 and SLOW index 1, so a non-empty array needs three entries; a
                // shorter one throws here after the text was already set.
                if (RTT.BAD == rttLevel) {
                    color = Color.parseColor(rttColors[2]);
                } else if (RTT.SLOW == rttLevel) {
                    color = Color.parseColor(rttColors[1]);
                } else {
                    color = Color.parseColor(rttColors[0]);
                }
            } else {
                // A null or empty color array falls back to the first default color, whatever the
                // level.
                color = Color.parseColor(defaultRttColors[0]);
            }
            textView.setTextColor(color);

            // From API 23 the view tints all compound drawables; below that only index 1 of
            // getCompoundDrawables, the top drawable, is tinted.
            if (Build.VERSION.SDK_INT >= 23) {
                textView.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            } else {
                DrawableCompat.setTintList(textView.getCompoundDrawables()[1], ColorStateList.valueOf(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the config and the shared click listener, then attaches that listener to each known
     * menu button id the layout holds. It must run again whenever the menu layout is re-inflated.
     */
    public void bindClickListeners(StartConfig startConfig, OnClickListener onClickListener) {
        mStartConfig = startConfig;
        mComponentClickListener = onClickListener;
        // mRootComponentsView is dereferenced without a check, so this must not run before
        // initViews.
        final View findExitView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_exit);
        if (findExitView != null) {
            findExitView.setOnClickListener(onClickListener);
        }

        final View findHoldView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming);
        if (findHoldView != null) {
            findHoldView.setOnClickListener(onClickListener);
        }

        final View findCameraView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_camera);
        if (findCameraView != null) {
            findCameraView.setOnClickListener(onClickListener);
        }

        final View findDeskTopView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_desktop);
        if (findDeskTopView != null) {
            findDeskTopView.setOnClickListener(onClickListener);
        }

        final View findLocationView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_location);
        if (findLocationView != null) {
            findLocationView.setOnClickListener(onClickListener);
        }

        final View findMicView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mic);
        if (findMicView != null) {
            findMicView.setOnClickListener(onClickListener);
        }

        final View findModifyView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename);
        if (findModifyView != null) {
            findModifyView.setOnClickListener(onClickListener);
        }

        final View findShowRTTView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_showrtt);
        if (findShowRTTView != null) {
            findShowRTTView.setOnClickListener(onClickListener);
        }

        final View findRebootView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_reboot);
        if (findRebootView != null) {
            findRebootView.setOnClickListener(onClickListener);
        }

        final View findUploadView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_upload);
        if (findUploadView != null) {
            findUploadView.setOnClickListener(onClickListener);
        }

        final View findShareView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_share);
        if (findShareView != null) {
            findShareView.setOnClickListener(onClickListener);
        }

        final View findTphdAvatarBar = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_samescreen);
        if (findTphdAvatarBar != null) {
            findTphdAvatarBar.setOnClickListener(onClickListener);
        }

        final View findNavBarBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar);
        if (findNavBarBtn != null) {
            findNavBarBtn.setOnClickListener(onClickListener);
        }

        final View findResolutionBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_resolution);
        if (findResolutionBtn != null) {
            findResolutionBtn.setOnClickListener(onClickListener);
        }

        final View findScreenshotBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_screenshot);
        if (findScreenshotBtn != null) {
            findScreenshotBtn.setOnClickListener(onClickListener);
        }

        final View findChangeCloudBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
        if (findChangeCloudBtn != null) {
            findChangeCloudBtn.setOnClickListener(onClickListener);
        }

        final View findMuteBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
        if (findMuteBtn != null) {
            findMuteBtn.setOnClickListener(onClickListener);
        }

        final View findRootBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_sys_root);
        if (findRootBtn != null) {
            findRootBtn.setOnClickListener(onClickListener);
        }

        final View findPIPView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_picture_in_picture);
        if (findPIPView != null) {
            findPIPView.setOnClickListener(onClickListener);
        }

        // 自定义可视化菜单中的id列表
        if (startConfig != null) {
            final FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
            if (floatUIConfig != null) {
                final int[] customizeViewIds = floatUIConfig.customizeViewIds;
                if (customizeViewIds != null && customizeViewIds.length > 0) {
                    Log.i(mTag, " FloatUIConfig customizeViewIds len " + customizeViewIds.length);
                    // Host-defined ids in the menu layout receive the same listener, so the host
                    // tells them apart by view id.
                    for (int id : customizeViewIds) {
                        final View findCustomizeView = mRootComponentsView.findViewById(id);
                        if (findCustomizeView != null) {
                            findCustomizeView.setOnClickListener(onClickListener);
                        }
                    }
                }
            }
        }

        // Quality choices placed directly in the menu, rather than in the popup, use
        // mProfileClickListener; that listener exists here because all field initializers run
        // before any constructor body.
        final View findProfileAuto = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
        if (findProfileAuto != null) {
            findProfileAuto.setOnClickListener(mProfileClickListener);
        }
        final View findProfileSpeed = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);
        if (findProfileSpeed != null) {
            findProfileSpeed.setOnClickListener(mProfileClickListener);
        }
        final View findProfileHigh = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
        if (findProfileHigh != null) {
            findProfileHigh.setOnClickListener(mProfileClickListener);
        }
        final View findProfileNormal = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
        if (findProfileNormal != null) {
            findProfileNormal.setOnClickListener(mProfileClickListener);
        }

        final View findProfileBtnView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality);
        if (findProfileBtnView != null) {
            // A new listener is made on each bind, and it passes the tapped quality button as the
            // popup's anchor.
            findProfileBtnView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfilePopup(v);
                }
            });
        }
    }

    /**
     * @param startConfig     云手机配置
     * @param isFirstSuccess 第一帧是否回来
     */
    public void setBaseConfig(StartConfig startConfig, boolean isFirstSuccess) {
        // A null config returns before anything is stored, and mStartConfig is set before the menu
        // check so later calls can use it even without a menu view.
        Log.i(mTag, "isFirstFrameSuccess " + isFirstSuccess);
        if (startConfig == null) return;
        mStartConfig = startConfig;
        if (mRootComponentsView == null) return;
        try {
            // 显示titleHint
            final TextView findTitleHint = (TextView) mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
            if (findTitleHint != null) {
                if (startConfig.getDeviceNameList() != null) {
                    // Any failure, such as an index past the end of the list or a non-TextView
                    // title, is printed and the rest of the setup still runs.
                    findTitleHint.setText(startConfig.getDeviceNameList().get(startConfig.getDevicePosition()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDeviceSize = startConfig.getDeviceSize();
        mDevicePosition = startConfig.getDevicePosition();
        final FloatUIConfig floatUIConfig = startConfig.getFloatUIConfig();
        // 注册图标监听事件，显示图标， 显示弹窗位置
        if (floatUIConfig != null) {
            //修改浮窗为自定义弹幕布局
            if (mDanmakuView == null) {
                // Inflated at most once, because of the mDanmakuView null check; both 0 and -1
                // mean no custom layout.
                if (floatUIConfig.danmukLayoutResId != 0 && floatUIConfig.danmukLayoutResId != -1) {
                    mDanmakuView = LayoutInflater.from(getContext()).inflate(floatUIConfig.danmukLayoutResId, this, false);
                    // Index 0 puts the danmaku view first among the panel's children, so it is
                    // drawn under the float button and menu; tapping it closes the menu.
                    addView(mDanmakuView, 0);
                    addFloatMenuDefaultListeners(mDanmakuView, new FloatButtonClickListener());
                }
            }

            // A drawable wins over a resource id when both are given.
            if (floatUIConfig.floatIconDrawable != null) {
                Log.d(mTag, "setBaseConfig customize float button icon drawable");
                setFloatButtonDrawable(floatUIConfig.floatIconDrawable);
            } else if (floatUIConfig.floatIconResId != 0) {
                Log.d(mTag, "setBaseConfig customize float button icon ");
                setFloatButtonResImg(floatUIConfig.floatIconResId);
            }
            if (floatUIConfig.floatIconLocation != null
                    && floatUIConfig.floatIconLocation.length == 2) {
                Log.d(mTag, "setBaseConfig customize float button icon location " + floatUIConfig.floatIconLocation[0] + ", " + floatUIConfig.floatIconLocation[1]);
                // Goes through setFloatButtonLocation, so a 0 in either coordinate is ignored and
                // a real move re-shows the button.
                setFloatButtonLocation(floatUIConfig.floatIconLocation[0], floatUIConfig.floatIconLocation[1]);
            }
            // 重新加载浮点菜单布局
            if (floatUIConfig != null) {
                if (floatUIConfig.floatMenuLayoutResId != 0) {

                    try {
                        Log.d(mTag, "setBaseConfig customize floatMenuBtnLayout ");
                        if(mComponentContainer != null) {
                            // The custom menu is inflated into the emptied container, and the
                            // returned view is the container itself, so button lookups see only
                            // the new layout.
                            mComponentContainer.removeAllViews();
                            mRootComponentsView = View.inflate(getContext(), floatUIConfig.floatMenuLayoutResId, mComponentContainer);
                            // Listeners were bound to the discarded views, so they are bound again
                            // here with the stored config and listener.
                            bindClickListeners(mStartConfig, mComponentClickListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (floatUIConfig.floatMenuLayoutBackgroundResId != 0) {
                    Log.d(mTag, "setBaseConfig customize floatMenuLayoutBackgroundResId ");
                    if(mRootComponentsView != null) {
                        try {
                            final View rootView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_layout_menu_root);
                            if(rootView != null) {
                                rootView.setBackgroundResource(floatUIConfig.floatMenuLayoutBackgroundResId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (floatUIConfig.floatMenuGravity != 0) {
                    Log.d(mTag, "setBaseConfig customize floatMenuGravity " + floatUIConfig.floatMenuGravity);
                    setComponentViewGravity(floatUIConfig.floatMenuGravity);
                }
                if (floatUIConfig.menuNetRTTColors != null) {
                    Log.d(mTag, "setBaseConfig customize menuNetRTTColors " + floatUIConfig.menuNetRTTColors.length);
                    // A color array is accepted only when it holds at least three entries,
                    // matching indexes 0 to 2 used in setRttText.
                    if (floatUIConfig.menuNetRTTColors.length > 2) {
                        mRttColor = floatUIConfig.menuNetRTTColors;
                    }
                }

                if (floatUIConfig.floatBtnNetRTTImgDrawables != null) {
                    Log.d(mTag, "setBaseConfig customize floatBtnNetRTTImgDrawables " + floatUIConfig.floatBtnNetRTTImgDrawables.length);
                    // Runs after the icon customization above, so when both are configured the
                    // level-0 image replaces the custom icon right away.
                    if (floatUIConfig.floatBtnNetRTTImgDrawables.length > 2) {
                        mRttDrawable = floatUIConfig.floatBtnNetRTTImgDrawables;
                        //初始获取
                        setFloatButtonDrawable(floatUIConfig.floatBtnNetRTTImgDrawables[0]);
                    }
                } else if (floatUIConfig.floatBtnNetRTTImgResId != null) {
                    Log.d(mTag, "setBaseConfig customize floatBtnNetRTTImgResId " + floatUIConfig.floatBtnNetRTTImgResId.length);
                    if (floatUIConfig.floatBtnNetRTTImgResId.length > 2) {
                        mFloatBtnResIds = floatUIConfig.floatBtnNetRTTImgResId;
                        //初始获取
                        setFloatButtonResImg(floatUIConfig.floatBtnNetRTTImgResId[0]);
                    }
                }
                if(floatUIConfig.floatBtnSize != null) {
                    // Width and height are written to the layout params as given, so they are
                    // taken as pixels; a button without layout params is left unsized.
                    final int width = floatUIConfig.floatBtnSize.getWidth();
                    final int height = floatUIConfig.floatBtnSize.getHeight();
                    ViewGroup.LayoutParams params = mFloatButton.getLayoutParams();
                    if (params != null) {
                        params.width = width;
                        params.height = height;
                        mFloatButton.setLayoutParams(params);
                    }
                }
            }
        }

        // 第一帧初次回来才设置
        if (isFirstSuccess) {
            // 如果是mute 静音，则恢复mute按键select 状态
            if (SpConst.getCloudPhoneMuteState(getContext(), mStartConfig.getUserPhoneId())) {
                final View findMuteBtn = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_mute);
                if (findMuteBtn != null) {
                    findMuteBtn.setSelected(true);
                    CloudAppClient.muteVoice(true);
                }
            } else {
                CloudAppClient.muteVoice(false);
            }
            // Auto-open makes the button visible and taps it, which goes through the button's
            // click listener and so opens the menu, or with double-click mode may first just slide
            // it in.
            if (floatUIConfig != null && floatUIConfig.isAutoOpenFloatWindow) {
                Log.i(mTag, " auto open float window in first frame");
                if(getFloatButton() != null) {
                    getFloatButton().setVisibility(VISIBLE);
                    getFloatButton().callOnClick();
                }
            }
            // Applied only once the first frame has arrived, after the auto-open tap, so the
            // quality, nav bar, mute and root buttons reflect the saved state.
            setFloatBtnDefaultState();
        } else {
            // Before the first frame audio is forced off, and the auto-open button is hidden until
            // the first-frame call brings it back.
            CloudAppClient.muteVoice(true);
            if (floatUIConfig != null && floatUIConfig.isAutoOpenFloatWindow) {
                if (getFloatButton() != null && getFloatButton().getVisibility() == VISIBLE) {
                    Log.i(mTag, " gone the float ball in before first frame");
                    getFloatButton().setVisibility(GONE);
                }
            }
        }
    }

    /**
     * @param level RTT级别
     */
    public final void updateFloatButtonBackground(RTT level) {
        // Picks the float button image for a level: configured drawables first, then the resource
        // id array, and as a last resort the first hook image.
        if (mFloatButton == null) return;
        Drawable currentDrawable = null;
        if (mRttDrawable != null && mRttDrawable.length > 0) {
            if (RTT.BAD == level) {
                currentDrawable = mRttDrawable[2];
            } else if (RTT.SLOW == level) {
                currentDrawable = mRttDrawable[1];
            } else {
                currentDrawable = mRttDrawable[0];
            }
        }
        if (currentDrawable != null) {
            mFloatButton.setBackground(currentDrawable);
        } else {
            int resId;
            int[] floatBtnResIds = mFloatBtnResIds;
            if (floatBtnResIds != null && floatBtnResIds.length > 0) {
                if (RTT.BAD == level) {
                    resId = floatBtnResIds[2];
                } else if (RTT.SLOW == level) {
                    resId = floatBtnResIds[1];
                } else {
                    resId = floatBtnResIds[0];
                }
            } else {
                // An empty or null mFloatBtnResIds falls back to the first hook signal image,
                // whatever the level.
                resId = mHookSignalResIds[0];
            }

            mFloatButton.setBackgroundResource(resId);
        }
    }

    /**
     * Attaches the drag listener and the tap toggle; mFloatButton must already exist, which
     * initViews ensures in the constructors.
     */
    public void setupFloatButtonListeners() {
        mFloatButton.setOnTouchListener(new MoveTouchListener(true) {

            @Override
            public void reLayout(View v) {
                refreshFloatButton();
            }

            //拖拽中取消隐藏
            @Override
            public void onMove(View view, float x, float y) {
                // Removing pending hide messages during a drag keeps the button from sliding away
                // under the finger; reLayout then re-shows it and queues a new hide.
                super.onMove(view, x, y);
                if (mVisibilityChangedHandler != null) {
                    mVisibilityChangedHandler.removeMessages(1);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return super.onTouch(v, event);
            }
        });

        mFloatButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In double-click mode a button pushed past the left edge is first slid back into
                // view, and only a second tap opens or closes the menu; otherwise every tap
                // toggles.
                final float x = mFloatButton.getX();
                final float y = mFloatButton.getY();
                Log.d(mTag, "onClick float button location left = " + x + ", top = " + y + "");
                if(mStartConfig != null && mStartConfig.isDoubleClickOpenFloatMenu()) {
                    // A negative x means the button is at least partly off the left edge, as after
                    // a hide to a negative offset.
                    if (x < 0) {
                        //在侧边栏的情况下
                        //不应该显示menu，要把view显示出来
                        if (mVisibilityChangedHandler != null) {
                            mVisibilityChangedHandler.sendEmptyMessage(0);
                        }
                        return;
                    }
                    // Within this class only hideComponents writes mIsExpand, so this toggle
                    // depends on the subclass's showMenu and hideMenu keeping it current.
                    if (!mIsExpand.get()) {
                        showMenu();
                    } else {
                        hideMenu();
                    }
                } else {
                    if (!mIsExpand.get()) {
                        showMenu();
                    } else {
                        hideMenu();
                    }
                }
            }
        });

    }

    /**
     * Called from initViews inside the base constructor, before a subclass's own fields are
     * initialized, so an implementation must not read them.
     */
    public abstract int getCustomViewLayoutId();

    public void initViews() {
        // Writes the shared static tag, so logs from all panels use the most recently built
        // subclass's name.
        mTag = getClass().getSimpleName();
        mOrientation = getResources().getConfiguration().orientation;
        // View.inflate with a root attaches the layout and returns that root, so parent is this
        // panel itself.
        View parent = View.inflate(getContext(), R.layout.unisdk_layout_cloudplay_ctr_main, this);
        mComponentContainer = parent.findViewById(R.id.sq_cloudplay_ctrl_panel_component);
        // For the same reason this holds mComponentContainer, not the inflated child, so hiding
        // mRootComponentsView hides the whole container.
        mRootComponentsView = View.inflate(getContext(), getCustomViewLayoutId(), mComponentContainer);
        mFloatButton = parent.findViewById(R.id.sq_cloudplay_ctrl_panel_float);
    }

    /**
     * 创建画质列表视图，可自定义布局
     *
     * @return 画质列表视图
     */
    public final View createProfileListView() {
        // Builds a detached view, with no parent, from the configured quality list layout when its
        // id is non-zero.
        int mainLayoutId = R.layout.unisdk_layout_cloudplay_ctr_profile_list_default;
        if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null) {
            if (mStartConfig.getFloatUIConfig().qualityListLayoutResId != 0) {
                mainLayoutId = mStartConfig.getFloatUIConfig().qualityListLayoutResId;
            }
        }
        return View.inflate(getContext(), mainLayoutId, null);
    }

    /**
     * 默认选择
     */
     public void selectProfileInDefault() {
        // Applies the saved quality to the menu's own quality views and copies the chosen label
        // onto the quality button. Without a menu view it returns early; a missing config throws
        // and is caught below.
        Log.i(mTag, "selectedProfileInDefault begin ");
        if (mRootComponentsView == null) {
            Log.i(mTag, "selectedProfileInDefault return ");
            return;
        }
        try {
            View tvAuto = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
            View tvNormal = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
            View tvHigh = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
            View tvSpeed = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);

            // When the menu has no inline quality choices, a throwaway popup layout is inflated
            // only to obtain the labels, so mProfileSelectedView ends up pointing at a detached
            // view.
            if (tvAuto == null) {
                View popupView = createProfileListView();
                tvAuto = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto);
                tvNormal = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal);
                tvHigh = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_high);
                tvSpeed = popupView.findViewById(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed);
            }
            // Same mapping as showProfilePopup: 1, 2 and 3 are speed, normal and high; every other
            // value is auto. Unlike there, mProfileSelectedView changes only when the matching
            // view exists.
            final int type = SpConst.getCloudPhoneProfileSelState(getContext(), mStartConfig.getUserPhoneId());
            Log.d(mTag, "selectedProfileInDefault type = " + type);
            switch (type) {
                case 1:
                    if (tvSpeed != null) {
                        tvSpeed.setSelected(true);
                        mProfileSelectedView = tvSpeed;
                    }
                    break;
                case 2:
                    if (tvNormal != null) {
                        tvNormal.setSelected(true);
                        mProfileSelectedView = tvNormal;
                    }
                    break;
                case 3:
                    if (tvHigh != null) {
                        tvHigh.setSelected(true);
                        mProfileSelectedView = tvHigh;
                    }
                    break;
                default:
                    if (tvAuto != null) {
                        tvAuto.setSelected(true);
                        mProfileSelectedView = tvAuto;
                    }
                    break;
            }
            //更新显示的文字
            final View findProfileView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality);
            // The quality button shows the chosen option's label, so a layout with text on both
            // gets matching wording.
            if (findProfileView != null && findProfileView instanceof TextView) {
                if (mProfileSelectedView != null && mProfileSelectedView instanceof TextView) {
                    ((TextView) findProfileView).setText(((TextView) mProfileSelectedView).getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
     }

    /**
     * 质量切换监听
     */
    public final OnClickListener mProfileClickListener = new OnClickListener() {
        // Handles a quality pick from the menu or the popup: it moves the selected mark, sends the
        // profile through CloudAppClient.setProfile, closes the popup, relabels the button,
        // notifies the host, saves the choice and shows the menu again.
        @Override
        public void onClick(View v) {
            Log.d(mTag, "onClick profile v = " + v);
            // Matching is by id, not by instance, so tapping the already chosen quality in a new
            // popup counts as a repeat and returns without closing the popup.
            if (mProfileSelectedView != null && v.getId() == mProfileSelectedView.getId()) {
                Log.i(mTag, "double clicked return");
                return;
            }
            if (mProfileSelectedView != null && (v != mProfileSelectedView)) {
                //清除曾经选择的状态
                mProfileSelectedView.setSelected(false);
            }
            // Views are mapped to 0 auto, 1 speed, 2 normal and 3 high. An unmatched view leaves
            // -1, which skips setProfile but is still saved, and later reads treat it as auto.
            int selectedType = -1;
            mProfileSelectedView = v;
            mProfileSelectedView.setSelected(true);
            int viewId = v.getId();
            Log.d(mTag, "onClick profile id = " + viewId);
            if (viewId == R.id.sq_cloudplay_ctrl_panel_sec_profile_auto) {
                //自动
                selectedType = 0;
            } else if (viewId == R.id.sq_cloudplay_ctrl_panel_sec_profile_speed) {
                //极速
                selectedType = 1;
            } else if (viewId == R.id.sq_cloudplay_ctrl_panel_sec_profile_normal) {
                //高品
                selectedType = 2;
            } else if (viewId == R.id.sq_cloudplay_ctrl_panel_sec_profile_high) {
                //原画
                selectedType = 3;
            }
            Log.i(mTag, "selectedType " + selectedType);
            if (selectedType != -1) {
                CloudAppClient.setProfile(selectedType);
            }
            if (mQualityPopupWindow != null) {
                if (mQualityPopupWindow.isShowing()) {
                    mQualityPopupWindow.dismiss();
                }
            }
            //更新显示的文字
            final View findProfileView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_quality);
            if (findProfileView != null && findProfileView instanceof TextView) {
                if (v instanceof TextView) {
                    ((TextView) findProfileView).setText(((TextView) v).getText().toString());
                }
            }
            // 点击通知
            notifyViewClicked(v);
            // 质量保存
            SpConst.putCloudPhoneProfileSelState(v.getContext(), mStartConfig.getUserPhoneId(), selectedType);
            // 更新菜单内容
            showMenu();
            Log.d(mTag, "========= onClick profile update done =========== ");
        }
    };

    public abstract void hideMenu();

    /**
     * Forwards a click to the host's floatUIEventListener when one is configured; exceptions from
     * it are printed so they don't escape the click handler.
     */
    public void notifyViewClicked(View view) {
        try {
            if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null) {
                if (mStartConfig.getFloatUIConfig().floatUIEventListener != null) {
                    mStartConfig.getFloatUIConfig().floatUIEventListener.clickedView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null view is skipped; setBaseConfig passes the danmaku view with a listener that closes
     * the menu.
     */
    private void addFloatMenuDefaultListeners(View view, OnClickListener clickListener) {
        if(view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a real switch into landscape moves the button, setting its y to the stored offset
        // unconverted; the orientation is recorded either way so the next change compares
        // correctly.
        if (mOrientation != newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mFloatButton.setY(mFloatButtonLocation[1]);
            }
        }
        mOrientation = newConfig.orientation;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending show and hide messages so no animation starts on a panel that has left the
        // window.
        if (mVisibilityChangedHandler != null) {
            mVisibilityChangedHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置弹窗的对齐方式
     *
     * @param g 对齐方式
     */
    public void setComponentViewGravity(int g) {
        // Read when a popup opens, so a change affects the next popup, not one already showing.
        mComponentGravity = g;
    }

    /**
     * Enables or disables the streaming-dependent buttons together. Exit and reboot are not in the
     * list, so their state is left alone.
     */
    public void setEnableInStreamingMenuButton(boolean enable) {
        // 远程桌面
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_desktop, enable);
        //挂起
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_holdstreaming, enable);
        //同屏
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_samescreen, enable);
        //切换云手机
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone, enable);
        // 显示RTT
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_showrtt, enable);
        // 画质
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_quality, enable);
        // 上传
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_upload, enable);
        // mic
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_mic, enable);
        // 摄像头
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_camera, enable);
        // 位置信息
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_location, enable);
        // 分享
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_share, enable);
        // 虚拟导航
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_sys_nav_bar, enable);
        // 修改设备名称
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_modifydevicename, enable);
        // 截图
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_screenshot, enable);
        // 静音
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_mute, enable);
        //分辨率
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_resolution, enable);
        // 远程root
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_sys_root, enable);

        //调整画质
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_sec_profile_auto, enable);
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_sec_profile_speed, enable);
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_sec_profile_high, enable);
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_sec_profile_normal, enable);

        //画中画
        setViewEnable(R.id.sq_cloudplay_ctrl_panel_btn_picture_in_picture, enable);
    }

    /**
     * Both setters do nothing before the float button exists, and each replaces the background
     * that updateFloatButtonBackground last set.
     */
    public void setFloatButtonDrawable(Drawable drawable) {
        if (mFloatButton == null) return;
        mFloatButton.setBackground(drawable);
    }

    public void setFloatButtonResImg(int resId) {
        if (mFloatButton == null) return;
        mFloatButton.setBackgroundResource(resId);
    }

    /**
     * 设置授权用户是否有权限使用同屏按钮
     *
     * @param openTphdAvatarBar 是否可以使用
     */
    public void setMasterUserAllowTphdShareBtn(boolean openTphdAvatarBar) {
        this.mIsOpenTphdAvatarBar = openTphdAvatarBar;
    }

    /**
     * The base returns a new empty list on each call, so a caller can change it without affecting
     * the panel.
     */
    public List<String> getDevicePhoneList() {
        return new ArrayList<>();
    }

    public View getFloatButton() {
        return mFloatButton;
    }

    ///////////////////内部类/////////////////
    public class FloatButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Used for the danmaku view: tapping it closes the menu.
            hideMenu();
        }
    }

    /**
     * A marker type that setShownListener accepts, so a listener need not implement the player's
     * menu interface.
     */
    public interface ShownListener {}

    /** The panel's menu shown or hidden (the player's {@link CloudPlayerActivity.MenuStateListener}). */
    public interface OnShownListener extends ShownListener, CloudPlayerActivity.MenuStateListener {
        void onShown(boolean shown);

        @Override
        default void onMenuStateChanged(boolean shown) {
            onShown(shown);
        }
    }

    /** The float button's size in dp, as the panel's layout sets it. */
    public int floatViewSize;
    /** What the player keeps for the panel while it is away; cleared on resume. */
    public Object pendingState;

    /** Where the float button rests at the screen's edge, in dp. */
    public void setFloatViewOffset(float x, float y) {
        // Unlike setFloatButtonLocation, this only records the values: no zero check, no relayout
        // and no re-show; the next hide message and orientation change read them.
        mFloatButtonLocation[0] = (int) x;
        mFloatButtonLocation[1] = (int) y;
    }

    /** The room's members changed (who is master may have): the menu's buttons are set again. */
    public void updateRoomInfo(String roomInfo) {
        // The room text is only logged; with a config present, the menu buttons' default states
        // are applied again.
        Log.i(mTag, "updateRoomInfo " + roomInfo);
        if (mStartConfig != null) {
            setFloatBtnDefaultState();
        }
    }

    public ShownListener mListener;


    // 设置展示监听
    public void setShownListener(ShownListener listener) {
        mListener = listener;
    }

    // 手机信号图
    public int[] mPhoneSignalResIds;

    // RTT信息
    public void setRttInfo(String rtt) {
        // Reads the "rtt" field of a JSON string, converts it to milliseconds, picks a level, and
        // updates the menu text, the optional button text and the button image. Malformed JSON or
        // numbers are printed and change nothing.
        try {
            //首先判断菜单视图是否存在
            Log.i(mTag, "setRttInfo begin ");
            if (mRootComponentsView == null) {
                Log.i(mTag, " mRootComponentsView == null return ");
                return;
            }
            final TextView findView = (TextView) mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_showrtt);
            final JSONObject jsonObject = new JSONObject(rtt);
            final String rttStr = jsonObject.optString("rtt");
            long rttMS = 0;
            // "ms" is tested first because it also contains "s": "45ms" becomes 45, while "2s"
            // falls through to the seconds branch.
            boolean b = rttStr.contains("ms");
            if (b) {
                final String s = rttStr.replace("ms", "");
                rttMS = Long.valueOf(s);
            } else {
                boolean h = rttStr.contains("s");
                if (h) {
                    final String s = rttStr.replace("s", "");
                    // Seconds are scaled to milliseconds, so "1s" gives 1000. A value with neither
                    // unit leaves 0, which counts as NICE, and text like "1.5s" fails in
                    // Long.valueOf and is dropped.
                    rttMS = 1000 * Long.valueOf(s);
                }
            }

            RTT rttLevel;
            // Under 100 ms is NICE, 100 to 200 ms inclusive is SLOW, and anything above is BAD: 99
            // is NICE, 200 is SLOW, 201 is BAD.
            if (rttMS < 100) {
                rttLevel = RTT.NICE;
            } else if (rttMS >= 100 && rttMS <= 200) {
                rttLevel = RTT.SLOW;
            } else {
                rttLevel = RTT.BAD;
            }

            this.mRttMSLevel = rttLevel;
            Log.i(mTag, "=====rttMS=====" + mRttMSLevel);
            // The level is stored before this call because setRttText picks its color from
            // mRttMSLevel; a menu without the RTT view makes setRttText print and skip.
            setRttText(findView, rttStr);
            //更新可视化浮窗rtt信息
            if (mStartConfig != null && mStartConfig.isEnableFloatButtonRTTMs()) {
                // The float button gets the RTT text only when the config enables it, but its
                // image follows the level every time.
                setRttText(mFloatButton, rttStr);
            }
            updateFloatButtonBackground(rttLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Three colors in nice, slow, bad order: the default for mRttColor and the fallback in
     * setRttText.
     */
    public static final String[] defaultRttColors = {
            "#4CAF50", "#F09536", "#F50000"
    };
}
