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

        if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getCloudType() == CloudType.CLOUD_TYPE_PHONE) {
            floatIconResIds = phoneFloatIconResIds;
            floatView.setBackgroundResource(phoneFloatIconResIds[0]);
        }
    }

    @Override
    public void showMenu() {
        if (menuShowing.get()) {
            return;
        }

        if (menuClickListener != null) {
            menuClickListener.onClick(floatView);
        }

        if (menuStateListener != null) {
            ((MenuStateListener) menuStateListener).onMenuStateChanged(true);
        }

        try {
            if (componentView != null) {
                TextView title = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
                if (title != null) {
                    if (startConfig.getDeviceNameList() != null) {
                        title.setText(startConfig.getDeviceNameList().get(currentDeviceIndex));
                    }
                }

                updateMenuItems();

                try {
                    final TextView btnSetting = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings);
                    final View settingsLayout = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings_layout);
                    final View deviceListView = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);
                    final TextView btnDeviceList = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
                    if (btnDeviceList != null) {
                        btnDeviceList.setSelected(false);
                    }

                    if (btnSetting != null) {
                        btnSetting.setSelected(true);

                        if (settingsLayout != null) {
                            settingsLayout.setVisibility(VISIBLE);
                        }

                        if (deviceListView != null) {
                            deviceListView.setVisibility(GONE);
                        }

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
                    Log.w(logTag, "showMenuItem error" + error.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        menuContentView.setVisibility(INVISIBLE);
        if (startConfig != null && startConfig.isDoubleClickOpenFloatMenu()) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(floatView, "alpha", 1f, 0f);
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    floatView.setAlpha(1f);
                }
            });
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(floatView, "alpha", 0f, 1f);
            animatorSet.play(fadeOut).before(fadeIn);
            animatorSet.setDuration(300L);
            animatorSet.start();
        } else {
            ObjectAnimator o = ObjectAnimator.ofFloat(floatView, "x", 0);
            o.setDuration(300L);
            o.start();

            floatViewAtEdge.set(true);
        }

        menuContentView.post(new Runnable() {
            @Override
            public void run() {
                menuContentView.setVisibility(VISIBLE);
            }
        });

        menuShowing.set(true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void refreshPanel() {
        super.refreshPanel();
    }

    @Override
    public void hideMenu() {
        if (!menuShowing.get()) {
            return;
        }

        if (menuClickListener != null) {
            menuClickListener.onClick(floatView);
        }

        if (menuStateListener != null) {
            ((MenuStateListener) menuStateListener).onMenuStateChanged(false);
        }

        if (startConfig != null && startConfig.isDoubleClickOpenFloatMenu()) {
            ObjectAnimator o = ObjectAnimator.ofFloat(floatView,
                    "x",
                    Utils.dip2px(getContext(), floatViewOffset[0]));
            o.setDuration(300L);
            o.start();

            floatViewAtEdge.set(false);
        }

        menuContentView.post(new Runnable() {
            @Override
            public void run() {
                menuContentView.setVisibility(GONE);
            }
        });

        menuShowing.set(false);
        onMenuHidden();
    }

    @Override
    public int getCustomViewLayoutId() {
        try {
            if (!((CloudSdk) CloudSdk.getInstance()).isInited()) {
                return R.layout.unisdk_layout_cloudplay_hook_menu_default;
            }
            if (((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getCloudType() == CloudType.CLOUD_TYPE_PHONE) {
                return R.layout.unisdk_layout_cloudplay_phone_menu_default;
            }
            return R.layout.unisdk_layout_cloudplay_hook_menu_default;
        } catch (Throwable error) {
            Log.w(logTag, "getCustomViewLayoutId error " + error.getMessage());
            return R.layout.unisdk_layout_cloudplay_ctr_menu_default;
        }
    }

    @Override
    public List<String> getDevicePhoneList() {
        // 从配置列表获取
        if (startConfig != null && startConfig.getDeviceNameList() != null &&
                startConfig.getDeviceNameList().size() > 0) {
            return startConfig.getDeviceNameList();
        }

        // 按设备数量生成设备名称
        if (deviceCount > 0) {
            List<String> deviceList = new ArrayList<>(deviceCount);
            for (int i = 1; i <= deviceCount; i++) {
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
            if (componentView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) componentView.getLayoutParams();
                params.gravity = gravity;
                componentView.setLayoutParams(params);
                componentView.invalidate();
                componentView.getLocationInWindow(componentLocation);
                Log.d(logTag, "setComponentViewGravity gravity = " + gravity + ", loc = " + componentLocation[0] + ", " + componentLocation[1]);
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
        if (devicePhoneList == null || devicePhoneList.isEmpty()) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert), Toast.LENGTH_SHORT).show();
            return;
        } else if (devicePhoneList.size() == 1) {
            Toast.makeText(getContext(), HotFixHandler.getString(R.string.unisdk_ui_cloudplay_change_phone_alert), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (componentView != null) {
                TextView btnSetting = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings);
                if (btnSetting != null) {
                    btnSetting.setSelected(false);
                }

                TextView btnDeviceList = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_btn_changecloudphone);
                if (btnDeviceList != null) {
                    btnDeviceList.setSelected(true);
                }

                RecyclerView deviceListView = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_recyclerview_device_list);
                if (deviceListView == null) {
                    return;
                }
                View settingsLayout = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_settings_layout);
                if (settingsLayout != null) {
                    settingsLayout.setVisibility(GONE);
                }
                deviceListView.setVisibility(VISIBLE);

                // 设置背景
                try {
                    if ((startConfig != null && startConfig.getFloatUIConfig() != null &&
                            startConfig.getFloatUIConfig().deviceListLayoutBackgroundResId != 0)) {
                        Log.i(logTag, "showDeviceList customize layout background");
                        deviceListView.setBackgroundResource(startConfig.getFloatUIConfig().deviceListLayoutBackgroundResId);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

                deviceListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                deviceListView.setAdapter(new BaseRecyclerViewAdapter<String>(getContext(), devicePhoneList) {

                    private void selectDevice(String deviceName, int position, View v) {
                        Log.d(logTag, "change to device " + deviceName);
                        if (currentDeviceIndex == position) {
                            return;
                        }

                        currentDeviceIndex = position;
                        try {
                            TextView txtTitle = componentView.findViewById(R.id.sq_cloudplay_ctrl_panel_txt_title);
                            if (txtTitle != null) {
                                txtTitle.setText(deviceName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LaunchHelper.actionChangeDevice(mContext, startConfig, currentDeviceIndex, menuClickListener);

                        closeMenu(v);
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
                            v1.setSelected(position == currentDeviceIndex);
                        }

                        View v2 = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_selected);
                        if (v2 != null) {
                            v2.setVisibility(position == currentDeviceIndex ? View.VISIBLE : View.GONE);
                        }

                        // 判断如果是最后一个，就取消显示下划线
                        try {
                            if (position == devicePhoneList.size() - 1) {
                                View v3 = holder.getView(R.id.sq_cloudplay_ctrl_panel_device_list_item_divider);
                                if (v3 != null) {
                                    v3.setVisibility(GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        holder.itemView.setOnClickListener(v -> selectDevice(deviceName, position, v));
                    }

                    @Override
                    public int getItemType(int position) {
                        try {
                            if (startConfig != null && startConfig.getFloatUIConfig() != null &&
                                    startConfig.getFloatUIConfig().deviceListItemLayoutResId != 0) {
                                Log.i(logTag, "showDeviceList customize layout");
                                return startConfig.getFloatUIConfig().deviceListItemLayoutResId;
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }

                        return R.layout.unisdk_item_cloudplay_ctr_hook_device_list_name;
                    }

                    @Override
                    public int getItemCount() {
                        return devicePhoneList.size();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
