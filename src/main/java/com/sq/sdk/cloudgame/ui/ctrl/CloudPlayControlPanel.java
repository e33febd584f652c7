/*
 * Floating control panel for the cloud phone. It picks the menu layout from SDK state and, in
 * phone mode, switches the float button to the phone signal images. It opens and closes the menu
 * with short animations, and mIsExpand makes showMenu and hideMenu act only on a real change of
 * state. Opening always starts on the settings section. showDeviceList swaps that section for a
 * two-column grid of device names. Tapping a different name stores its index in mDevicePosition,
 * retitles the panel, asks LaunchHelper to change device and closes the menu.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.base.BaseViewHolder;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.CloudType;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.ui.CloudPlayerActivity.MenuStateListener;
import com.galravex.cloudphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云手机控制面板
 */
public class CloudPlayControlPanel extends AbsControlPanel {

    public CloudPlayControlPanel(Context context) {
        this(context, null);
    }

    public CloudPlayControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPlayControlPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CloudPlayControlPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initViews() {
        super.initViews();
        setFloatViewOffset(-10f, 50f);
        floatViewSize = 80;

        // In phone mode the float button uses the phone signal image set instead of the inherited
        // one and starts on its first image.
        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getCloudType() == CloudType.CLOUD_TYPE_PHONE) {
            mFloatBtnResIds = mPhoneSignalResIds;
            mFloatButton.setBackgroundResource(mPhoneSignalResIds[0]);
        }
    }

    @Override
    public void showMenu() {
        // Already open: returning here stops listeners from getting a second open notice and the
        // animations from restarting.
        if (mIsExpand.get()) {
            return;
        }

        // The click listener gets the float button as source on both open and close, so it sees
        // each change of state.
        if (mComponentClickListener != null) {
            mComponentClickListener.onClick(mFloatButton);
        }

        // mListener is cast to MenuStateListener, so any listener set there must implement it or
        // this throws ClassCastException.
        if (mListener != null) {
            ((MenuStateListener) mListener).onMenuStateChanged(true);
        }

        try {
            if (mRootComponentsView != null) {
                TextView title = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
                if (title != null) {
                    // The title shows the name at mDevicePosition. A null mStartConfig or an index
                    // past the list end throws into the outer catch, which also skips the button
                    // reset and tab setup below.
                    if (mStartConfig.getDeviceNameList() != null) {
                        title.setText(mStartConfig.getDeviceNameList().get(mDevicePosition));
                    }
                }

                setFloatBtnDefaultState();

                // An inner catch logs tab setup failures so the visibility and animation steps
                // below still run.
                try {
                    final TextView btnSetting = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings);
                    final View settingsLayout = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings_layout);
                    final View deviceListView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);
                    final TextView btnDeviceList = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
                    if (btnDeviceList != null) {
                        btnDeviceList.setSelected(false);
                    }

                    // Each open resets to the settings tab, selected and visible with the device
                    // grid hidden, whichever tab was showing when the menu last closed.
                    if (btnSetting != null) {
                        btnSetting.setSelected(true);

                        if (settingsLayout != null) {
                            settingsLayout.setVisibility(VISIBLE);
                        }

                        if (deviceListView != null) {
                            deviceListView.setVisibility(GONE);
                        }

                        // Setting the listener again on each open replaces the previous one, since
                        // a view holds only one click listener.
                        btnSetting.setOnClickListener(v -> {
                            btnSetting.setSelected(true);

                            if (btnDeviceList != null) {
                                btnDeviceList.setSelected(false);
                            }

                            if (settingsLayout != null) {
                                settingsLayout.setVisibility(VISIBLE);
                            }

                            if (deviceListView != null) {
                                deviceListView.setVisibility(GONE);
                            }
                        });
                    }
                } catch (Throwable error) {
                    Log.w(mTag, "showMenuItem error" + error.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The container stays invisible while the button animates and becomes visible in a posted
        // runnable, so it appears on a later pass of the main thread's message loop.
        mComponentContainer.setVisibility(INVISIBLE);
        // With double-click opening the button blinks: alpha 1 to 0, then 0 to 1.
        // AnimatorSet.setDuration applies to each child, so that is 300 ms each and 600 ms in all.
        // Otherwise the button slides to x = 0 over 300 ms and is marked visible.
        if (mStartConfig != null && mStartConfig.isDoubleClickOpenFloatMenu()) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mFloatButton, "alpha", 1f, 0f);
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    mFloatButton.setAlpha(1f);
                }
            });
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mFloatButton, "alpha", 0f, 1f);
            animatorSet.play(fadeOut).before(fadeIn);
            animatorSet.setDuration(300L);
            animatorSet.start();
        } else {
            ObjectAnimator o = ObjectAnimator.ofFloat(mFloatButton, "x", 0);
            o.setDuration(300L);
            o.start();

            mIsBtnVisible.set(true);
        }

        mComponentContainer.post(new Runnable() {
            @Override
            public void run() {
                mComponentContainer.setVisibility(VISIBLE);
            }
        });

        // Passing a null token removes every pending callback and message on
        // mVisibilityChangedHandler while the menu is open. hideMenu queues a new one through
        // sendHideMessage.
        mIsExpand.set(true);
        if (mVisibilityChangedHandler != null) {
            mVisibilityChangedHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void refreshFloatButton() {
        super.refreshFloatButton();
    }

    @Override
    public void hideMenu() {
        // Already closed: return so listeners are not told twice.
        if (!mIsExpand.get()) {
            return;
        }

        if (mComponentClickListener != null) {
            mComponentClickListener.onClick(mFloatButton);
        }

        if (mListener != null) {
            ((MenuStateListener) mListener).onMenuStateChanged(false);
        }

        // Only double-click mode slides the button back to its stored x, converting
        // mFloatButtonLocation[0] from dp to px, and marks it hidden. In the other mode this
        // method leaves the button where it is.
        if (mStartConfig != null && mStartConfig.isDoubleClickOpenFloatMenu()) {
            ObjectAnimator o = ObjectAnimator.ofFloat(mFloatButton,
                    "x",
                    Utils.dip2px(getContext(), mFloatButtonLocation[0]));
            o.setDuration(300L);
            o.start();

            mIsBtnVisible.set(false);
        }

        // Hiding is posted, the same way showMenu shows the container, so the container changes on
        // a later message-loop pass.
        mComponentContainer.post(new Runnable() {
            @Override
            public void run() {
                mComponentContainer.setVisibility(GONE);
            }
        });

        mIsExpand.set(false);
        sendHideMessage();
    }

    @Override
    public int getCustomViewLayoutId() {
        // Before SDK init, or for any non-phone cloud type, the hook layout is used. Phone mode
        // gets the phone layout. Any throw, such as a missing SDK config, falls back to the
        // control menu layout.
        try {
            if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
                return R.layout.unisdk_layout_cloudplay_hook_menu_default;
            }
            if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getCloudType() == CloudType.CLOUD_TYPE_PHONE) {
                return R.layout.unisdk_layout_cloudplay_phone_menu_default;
            }
            return R.layout.unisdk_layout_cloudplay_hook_menu_default;
        } catch (Throwable error) {
            Log.w(mTag, "getCustomViewLayoutId error " + error.getMessage());
            return R.layout.unisdk_layout_cloudplay_ctr_menu_default;
        }
    }

    /**
     * Configured names win when the list is non-empty. Otherwise names are generated from
     * mDeviceSize; for a size of 3 that is the "my device" string followed by 1, 2 and 3. With
     * neither, this returns null.
     */
    @Override
    public List<String> getDevicePhoneList() {
        // 从配置列表获取
        if (mStartConfig != null && mStartConfig.getDeviceNameList() != null &&
                mStartConfig.getDeviceNameList().size() > 0) {
            return mStartConfig.getDeviceNameList();
        }

        // 按设备数量生成设备名称
        if (mDeviceSize > 0) {
            List<String> deviceList = new ArrayList<>(mDeviceSize);
            // Numbering starts at 1 for display, so list index i-1 holds the name ending in i.
            for (int i = 1; i <= mDeviceSize; i++) {
                deviceList.add(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_my_device) + i);
            }
            return deviceList;
        }

        return null;
    }

    @Override
    public void setComponentViewGravity(int gravity) {
        super.setComponentViewGravity(gravity);

        try {
            if (mRootComponentsView != null) {
                // The cast assumes the root view sits in a FrameLayout. Any other params type
                // throws ClassCastException, which the catch below prints.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootComponentsView.getLayoutParams();
                params.gravity = gravity;
                mRootComponentsView.setLayoutParams(params);
                mRootComponentsView.invalidate();
                // getLocationInWindow fills mLastLocation in place. It runs before the layout pass
                // that setLayoutParams requests, so the logged point can still be the old
                // position.
                mRootComponentsView.getLocationInWindow(mLastLocation);
                Log.d(mTag, "setComponentViewGravity gravity = " + gravity + ", loc = " + mLastLocation[0] + ", " + mLastLocation[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示切换手机的列表
     */
    public final void showDeviceList() {
        List<String> devicePhoneList = getDevicePhoneList();
        // A null, empty or one-entry list shows the same toast and leaves the panel untouched,
        // since there is no other device to pick.
        if (devicePhoneList == null || devicePhoneList.isEmpty()) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert), Toast.LENGTH_SHORT).show();
            return;
        } else if (devicePhoneList.size() == 1) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (mRootComponentsView != null) {
                TextView btnSetting = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings);
                if (btnSetting != null) {
                    btnSetting.setSelected(false);
                }

                TextView btnDeviceList = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
                if (btnDeviceList != null) {
                    btnDeviceList.setSelected(true);
                }

                RecyclerView deviceListView = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);
                if (deviceListView == null) {
                    return;
                }
                View settingsLayout = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings_layout);
                if (settingsLayout != null) {
                    settingsLayout.setVisibility(GONE);
                }
                // The grid replaces the settings section, the reverse of the tab reset in
                // showMenu.
                deviceListView.setVisibility(VISIBLE);

                // 设置背景
                try {
                    // A custom background is applied only for a non-zero resource id, since 0 is
                    // not a valid Android resource id.
                    if ((mStartConfig != null && mStartConfig.getFloatUIConfig() != null &&
                            mStartConfig.getFloatUIConfig().deviceListLayoutBackgroundResId != 0)) {
                        Log.i(mTag, "showDeviceList customize layout background");
                        deviceListView.setBackgroundResource(mStartConfig.getFloatUIConfig().deviceListLayoutBackgroundResId);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

                // A new two-column layout manager and adapter are built on each call, so the grid
                // always shows the list fetched at the top of this call.
                deviceListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                deviceListView.setAdapter(new BaseRecyclerViewAdapter<String>(getContext(), devicePhoneList) {

                    // Tapping the current device does nothing. Otherwise the index is stored
                    // first, so LaunchHelper receives the new position, and the menu closes last.
                    private void selectDevice(String deviceName, int position, View v) {
                        Log.d(mTag, "change to device " + deviceName);
                        if (mDevicePosition == position) {
                            return;
                        }

                        mDevicePosition = position;
                        try {
                            TextView txtTitle = mRootComponentsView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
                            if (txtTitle != null) {
                                txtTitle.setText(deviceName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LaunchHelper.actionChangeDevice(mContext, mStartConfig, mDevicePosition, mComponentClickListener);

                        hideMenu();
                    }

                    @Override
                    public void onBindData(BaseViewHolder holder, String device, final int position, int itemType) {
                        bindDeviceItem(holder, device, position);
                    }

                    public void bindDeviceItem(BaseViewHolder holder, String deviceName, final int position) {
                        View v1 = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_name);
                        if (v1 != null) {
                            if (v1 instanceof TextView) {
                                ((TextView) v1).setText(deviceName);
                            }
                            // Selection is recomputed from mDevicePosition on every bind, because
                            // recycled item views still hold the state of the row they showed
                            // before.
                            v1.setSelected(position == mDevicePosition);
                        }

                        View v2 = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_selected);
                        if (v2 != null) {
                            v2.setVisibility(position == mDevicePosition ? View.VISIBLE : View.GONE);
                        }

                        // 判断如果是最后一个，就取消显示下划线
                        try {
                            // Only the last row hides its divider; with 4 names that is position
                            // 3. Layouts without a divider view are handled by the null check.
                            if (position == devicePhoneList.size() - 1) {
                                View v3 = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_divider);
                                if (v3 != null) {
                                    v3.setVisibility(GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The listener is set again on every bind, capturing this row's name and
                        // position, so a recycled view acts for the row it now shows.
                        holder.itemView.setOnClickListener(v -> selectDevice(deviceName, position, v));
                    }

                    @Override
                    public int getItemType(int position) {
                        try {
                            if (mStartConfig != null && mStartConfig.getFloatUIConfig() != null &&
                                    mStartConfig.getFloatUIConfig().deviceListItemLayoutResId != 0) {
                                Log.i(mTag, "showDeviceList customize layout");
                                return mStartConfig.getFloatUIConfig().deviceListItemLayoutResId;
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }

                        return R.layout.unisdk_item_cloudplay_ctr_hook_device_list_name;
                    }

                    @Override
                    public int getItemCount() {
                        // The count comes from the list fetched when showDeviceList built this
                        // adapter.
                        return devicePhoneList.size();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
