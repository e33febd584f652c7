/*
 * Keeps a strip of member avatars for a shared cloud session and drives granting and revoking the
 * "control" right through confirmation dialogs. updateUsers is the entry point: it takes a members
 * JSON object, skips it if it is identical to the previous one, and otherwise rebuilds every child
 * view, with the admin first, a host placeholder when no admin is present, and empty slots up to
 * four. It also rebuilds the members list, flagging each member as new or not. Tapping an avatar
 * leads to authUser, unAuthUser or showApplyAuthDialog, depending on the tapped member and on
 * whether the local user is admin; confirmed dialogs call CloudAppClient.rightsAdd or rightsCancel
 * and keep authorizedUserIds in step. animateAvatars collapses or expands every child after the
 * first, and the static showShareDialog shows a share link as a QR code.
 */
package com.sq.sdk.cloudgame.ui.ctrl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.api.CloudAppEnv;
import com.google.gson.Gson;
import com.king.zxing.util.CodeUtils;
import com.cylara.acsdk.core.Slot;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.live.bean.MemberBean;
import com.sq.sdk.cloudgame.ui.CloudPlayerDialog;
import com.sq.sdk.cloudgame.ui.MoveTouchListener;
import com.galravex.cloudphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制权示例
 */

public class TphdControlBar extends LinearLayout {
    private static final String TAG = "TphdControlBar";
    /**
     * The dialog this bar last opened. Each dialog method dismisses it before creating a new one,
     * so the bar's own dialogs do not stack.
     */
    public CloudPlayerDialog dialog;

    /**
     * Ids treated as the full set of control holders. authUser appends to it and sends the whole
     * list to rightsAdd, unAuthUser removes from it, and updateUsers adds members whose
     * permissions report control. Each add is guarded by a contains check, so the list holds no
     * duplicates.
     */
    public List<String> authorizedUserIds = new ArrayList<>();

    /**
     * Overwritten for every member in updateUsers, so after an update it holds the control flag of
     * the last member in the reordered array.
     */
    public AtomicBoolean controlState = new AtomicBoolean(false);


    // get share url if sdk give us

    public static String shareLinkUrl = null;

    /**
     * String form of the last members object applied. updateUsers returns early on an exact match,
     * which avoids rebuilding every view for a repeated update.
     */
    public String lastMembersJson;

    /**
     * The local user's slot, parsed on demand in updateUsers. While it is null, updateUsers tries
     * to parse it again on each call, and isMasterUser returns false.
     */
    public Slot currentUser;

    /**
     * Set to true by an update with exactly one member; nothing in this class sets it back to
     * false.
     */
    public boolean isAdminUser;
    /**
     * The admin from the latest non-empty update, overwritten in place. It is null when that
     * update has no admin, and showApplyAuthDialog then shows the "host offline" notice instead of
     * an apply dialog.
     */
    public Slot adminSlot;

    /**
     * Read only inside updateUsers, so a change through setIsShowUserAvatar shows up on the next
     * update that differs from the last one.
     */
    public boolean showAvatar = true;//控制权头像是否显示，默认显示

    /**
     * Static forwarders to the instance methods of the same name, called from the click listeners
     * built in updateUsers.
     */
    public static void animateAvatars(TphdControlBar TphdControlBar) {
        TphdControlBar.animateAvatars();
    }

    public static void authUser(TphdControlBar TphdControlBar, String token, String name) {
        TphdControlBar.authUser(token, name);
    }

    public static void unAuthUser(TphdControlBar TphdControlBar, String token, String name) {
        TphdControlBar.unAuthUser(token, name);
    }

    /**
     * Builds the share link and shows it in a dialog with a QR code and a copy action. The query
     * has six placeholders, filled in order with CloudAppClient.share(), the package name, an
     * empty string, the original token, the user phone id and the user id. When StartConfig is
     * null, shareurl stays null and the method returns without showing anything.
     */
    public static void showShareDialog(Context context) {
        StartConfig startConfig = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        String shareurl = null;
        if (startConfig != null) {
            String paramShare = CloudAppClient.share();

            String format = "s=%s&p=%s&k=%s&t=%s&d=%s&o=%s";
            // Default base address, kept for any environment other than the three checked below.
            String replacePath = "https://cluster.example/fastcloud_h5/game.html?sqcloudsample://open/params?";
            CloudAppEnv appEnv = ((CloudSdk) CloudSdk.getInstance()).getSdkConfig().getAppEnv();
            if (appEnv == CloudAppEnv.PRO_CLUSTER) {
                replacePath = "https://cluster.example/fastcloud_h5/game.html?sqcloudsample://open/params?";
            } else if (appEnv == CloudAppEnv.PRO) {
                replacePath = "https://pro.example/fastcloud_h5/game.html?sqcloudsample://open/params?";
            } else if (appEnv == CloudAppEnv.LOCAL) {
                replacePath = "https://test.example/fastcloud_h5/game.html?sqcloudsample://open/params?";
            }
            // The leading "%s" puts the base address first. For example, base B, share value X and
            // package P give "B" followed by "s=X&p=P&k=&t=…".
            shareurl = String.format("%s" + format, replacePath,
                    paramShare, startConfig.getPkgName(), "", startConfig.getOriginalToken(), startConfig.getUserPhoneId(), startConfig.getUserId());
            shareLinkUrl = shareurl;
            startConfig.getUserId();
            String uid = startConfig.getUserPhoneId();
            Log.i(TAG, " createTphdLiveIM entry " + uid);

            TextUtils.isEmpty(uid);
        }
        if (TextUtils.isEmpty(shareurl)) {
            return;
        }
        String shareLink = shareurl;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        Dialog dialog = new Dialog(context, R.style.AcsDialog);
        View view = View.inflate(context, R.layout.unisdk_view_qrcode, null);
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A non-focusable window does not take input focus from the window behind it.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        ImageView sqQrCode = (ImageView) view.findViewById(R.id.sq_qr_code);
        TextView sqQuoteAddress = (TextView) view.findViewById(R.id.sq_copy_address);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Encodes the full link as a 300 pixel square QR code.
        sqQrCode.setImageBitmap(CodeUtils.createQRCode(shareurl, 300));
        sqQuoteAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same link with a localized label, then confirms the copy with a short
                // toast.
                ClipData clip = ClipData.newPlainText(HotFixHandler.getString(R.string.unisdk_ui_cloudplay_share_link), shareLink);
                cmb.setPrimaryClip(clip);
                Toast.makeText(context, HotFixHandler.getString(R.string.unisdk_toast_cloudplay_share_link_copied), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();

    }

    /**
     * Returns the last link built by showShareDialog, or null if none has been built.
     */
    public static String getCurShareLinkUrl() {
        return shareLinkUrl;
    }

    public TphdControlBar(Context context) {
        super(context);
    }

    public TphdControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TphdControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the current user's JSON: "uid" goes to userId, "id" to id, "hasAdmin" to admin, and
     * "enableControl" to perm_control as 1 or 0. Missing keys fall back to the opt defaults ("",
     * 0, false). Returns null for empty or malformed input, so the caller tries again later.
     */
    private Slot getCurrentUserInfo() {
        String curUserInfo = CloudAppClient.getUserInfo();
        Log.i(TAG, " getCurrentUserInfo " + curUserInfo);
        if (!TextUtils.isEmpty(curUserInfo)) {
            try {
                Slot slot = new Slot();
                JSONObject object = new JSONObject(curUserInfo);
                slot.userId = object.optString("uid");
                slot.id = object.optInt("id");
                slot.admin = object.optBoolean("hasAdmin");
                slot.perm_control = object.optBoolean("enableControl") ? 1 : 0;
                return slot;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Adds a placeholder avatar with the host label in the master color, followed by a separator
     * line. updateUsers uses it when no member is admin. Tapping it collapses or expands the bar,
     * just like tapping a real admin avatar.
     */
    public final void addAnchorPlaceholder() {
        View anchorRoot = View.inflate(getContext(), R.layout.unisdk_view_circle_item_user, null);
        anchorRoot.setTag("availableMaster");
        // The id is the view class's hash code, the same base that member avatars (plus member id)
        // and empty slots (plus index) build on.
        anchorRoot.setId(anchorRoot.getClass().hashCode());
        anchorRoot.setOnTouchListener(new MoveTouchListener(false, this));
        LayoutParams anchorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        anchorParams.rightMargin = Utils.dip2px(getContext(), 8);
        anchorParams.gravity = Gravity.CENTER;
        anchorRoot.setLayoutParams(anchorParams);

        TextView userstatus = anchorRoot.findViewById(R.id.user_status);
        userstatus.setText(HotFixHandler.getString(R.string.unisdk_ui_user_anchor_text));
        userstatus.setTextColor(HotFixHandler.getColor(R.color.unisdk_master_color));

        addView(anchorRoot);
        anchorRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                animateAvatars(TphdControlBar.this);
            }
        });
        addSpaceLine();
    }

    /**
     * When true, authUser, unAuthUser and showApplyAuthDialog only dismiss the open dialog and
     * return, so the bar shows no grant, revoke or apply dialog. Set through
     * setDisableSdkAuthCtrl.
     */
    public boolean mIsDisableSdkAuthCtrl = false;

    /**
     * 观众获取控制权
     */
    public final void showApplyAuthDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mIsDisableSdkAuthCtrl) {
            android.util.Log.i(TAG, "authUser not to do the switch in up layer return. ");
            return;
        }
        if (adminSlot == null) {
            dialog = new CloudPlayerDialog.Builder(getContext())
                    .icon(R.drawable.unisdk_ic_bell_white)
                    .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                    .content("当前主播不在线，无法申请授予权限! ")
                    .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_got_it))
                    .confirmListener(new CloudPlayerDialog.DialogListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                        }
                    })
                    .build();
            dialog.show();
        } else {
            //发送控制权申请
            dialog = new CloudPlayerDialog.Builder(getContext())
                    .icon(R.drawable.unisdk_ic_bell_white)
                    .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                    .content("是否需要向主播端申请控制权限？")
                    .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                    .confirm("申请授权")
                    .confirmListener(new RightsApplyListener(this))
                    .build();
            dialog.show();
        }
    }

    /**
     * Asks the local admin whether to grant control to name. On confirm, token is added if absent
     * and the whole list goes to rightsAdd, so each call carries every id granted so far. For
     * example, a list of [a] plus token b sends ["a","b"].
     */
    public final void authUser(String token, String name) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Log.i(TAG, " to do authUser mIsDisableSdkAuthCtrl " + mIsDisableSdkAuthCtrl);
        if (mIsDisableSdkAuthCtrl) {
            android.util.Log.i(TAG, "authUser not to do the switch in up layer return. ");
            return;
        }
        Log.i(TAG, " to do authUser ");
        dialog = new CloudPlayerDialog.Builder(getContext())
                .icon(R.drawable.unisdk_ic_bell_white)
                .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                .content(String.format(HotFixHandler.getString(R.string.unisdk_dialog_auth_user), name))
                .cancel("不授权")
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_auth))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (!authorizedUserIds.contains(token)) {
                            authorizedUserIds.add(token);
                        }
                        for (String s : authorizedUserIds) {
                            Log.i(TAG, "authUser ==> " + s);
                        }
                        String[] strings = new String[authorizedUserIds.size()];
                        authorizedUserIds.toArray(strings);
                        CloudAppClient.rightsAdd("control", strings);
                    }
                })
                .build();
        dialog.show();
    }

    /** A viewer asks the master for control: the master is asked to grant it. */
    public void onMasterProducerAcquireAuth(String token, String uid) {
        authUser(token, uid);
    }

    /**
     * Rebuilds the bar from a members object. The order is: parse the local user once, skip
     * identical input, clear views, handle an empty list, pick and move the admin to the front,
     * then add one avatar per member and pad with empty slots.
     */
    public void updateUsers(JSONObject users) {
        Log.i(TAG, "addUsers");
        if (currentUser == null) {
            currentUser = getCurrentUserInfo();
        }
        if (!TextUtils.isEmpty(lastMembersJson) && lastMembersJson.equals(users.toString())) {
            Log.i(TAG, "addUsers same with last info return");
            return;
        } else {
            lastMembersJson = users.toString();
        }
        // Clearing resets key_animation to false, so the next animateAvatars call collapses the
        // fresh children instead of expanding them.
        removeAllViews();
        setTag(null);
        setTag(R.id.key_animation, false);
        JSONArray userArray = users.optJSONArray("members");
        // With no "members" array, or an empty one, the bar is hidden and the method returns;
        // members and adminSlot keep their earlier values.
        if (userArray == null || userArray.length() == 0) {
            Log.i(TAG, "empty handle");
            setVisibility(View.GONE);
            return;
        }
        if (showAvatar) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        setPadding(Utils.dip2px(getContext(), 16),
                Utils.dip2px(getContext(), 6), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 3));
        setBackgroundResource(R.drawable.unisdk_shape_tphd_avatar_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        final int count = userArray.length();
        // A single member is taken to be the local user alone, and the flag is set only in this
        // case.
        if (!isAdminUser && count == 1) {
            Log.i(TAG, "current is admin user");
            isAdminUser = true;
        }

        // add  to userList
        List<MemberBean> oldUserList = new ArrayList<>(members.size());
        for (MemberBean bean : members) {
            oldUserList.add(bean);
        }
        if (members != null) {
            members.clear();
        }

        Log.i(TAG, "addUsers userArray = " + userArray.toString());
        // sort by admin to the top
        boolean isExistAdmin = false;
        int adminPosition = 0;
        // Stops at the first member with "admin" true; any later admin entries are treated as
        // ordinary members.
        for (int i = 0; i < count; i++) {
            JSONObject user = userArray.optJSONObject(i);
            if (user != null && user.optBoolean("admin")) {
                if (adminSlot == null) {
                    adminSlot = new Slot();
                }
                adminSlot.admin = true;
                adminSlot.id = user.optInt("id");
                adminSlot.token = user.optString("token");
                adminSlot.userId = user.optString("uid");
                isExistAdmin = true;
                adminPosition = i;
                break;
            }
        }
        android.util.Log.i(TAG, "isExistAdmin " + isExistAdmin + ", adminPosition " + adminPosition);
        if (!isExistAdmin) {
            adminSlot = null;
        }
        // Swaps the admin with element 0 inside the array so its avatar is added first. For
        // example, [A, B, C(admin)] becomes [C, B, A]; the other members are not re-sorted.
        if (isExistAdmin && adminPosition != 0) {
            JSONObject user = userArray.optJSONObject(0);
            JSONObject admin = userArray.optJSONObject(adminPosition);
            try {
                userArray.put(0, admin);
                userArray.put(adminPosition, user);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(TAG, " reorder exception ");
            }
        }

        int addCount = 0;
        for (int index = 0; index < count; index++) {
            JSONObject user = userArray.optJSONObject(index);
            if (user == null) {
                continue;
            }
            // localeMember
            String memberStr = user.toString();
            if (!TextUtils.isEmpty(memberStr)) {
                Gson gson = new Gson();
                // Gson maps each member to a MemberBean, which is marked new when no previous bean
                // had the same id. For example, old ids {1,2} and new ids {2,3} give 2 not new and
                // 3 new.
                MemberBean requestData = gson.fromJson(memberStr, MemberBean.class);
                boolean findObj = false;
                if (requestData != null) {
                    Log.i(TAG, "addToLocalMembers");
                    for (MemberBean bean : oldUserList) {
                        if (bean != null && requestData.getId() == bean.getId()) {
                            findObj = true;
                            break;
                        }
                    }
                }
                if (!findObj) {
                    Log.i(TAG, "addToLocalMembers new User");
                    requestData.setNewAdd(true);
                } else {
                    requestData.setNewAdd(false);
                }
                members.add(requestData);
                Log.i(TAG, "addToLocalMembers userList " + members.size());
            }

            // deal handle
            String token = user.optString("uid");
            int id = user.optInt("id");
            String uid = user.optString("token");
            boolean isAdmin = user.optBoolean("admin");
            JSONObject permission = user.optJSONObject("permissions");

            ViewGroup circleViewRoot = (ViewGroup) View.inflate(getContext(), R.layout.unisdk_view_circle_item_user, null);
            circleViewRoot.setTag(token);
            // Offsetting by the member id makes each avatar's id depend on its member.
            circleViewRoot.setId(circleViewRoot.getClass().hashCode() + id);
            TextView tvName = circleViewRoot.findViewById(R.id.user_name);
            ImageView userPhoto = circleViewRoot.findViewById(R.id.user_photo);
            userPhoto.setImageResource(R.mipmap.unisdk_tphd_user_avatar);
            TextView userstatus = circleViewRoot.findViewById(R.id.user_status);
            int color = HotFixHandler.getColor(R.color.unisdk_un_auth_color);
            userstatus.setText(HotFixHandler.getString(isAdmin ? R.string.unisdk_ui_user_anchor_text : R.string.unisdk_ui_user_audience_text));
            userstatus.setTextColor(isAdmin ? HotFixHandler.getColor(R.color.unisdk_master_color) : Color.WHITE);
            // A lone admin hides the whole bar, overriding the visibility set from showAvatar
            // above.
            if (isAdmin && count == 1) {
                setVisibility(View.GONE);
            }
            // no admin online: put the anchor placeholder before the first audience member
            if (!isAdmin && !isExistAdmin) {
                addAnchorPlaceholder();
                addCount++;
                isExistAdmin = true;
            }
            // Control counts as granted only when permissions.control equals 1; a missing
            // permissions object or key means not granted.
            boolean permissionCtrl = permission != null && permission.optInt("control", 0) == 1;
            if (!isAdmin) {
                if (permissionCtrl) {
                    color = HotFixHandler.getColor(R.color.unisdk_auth_color);
                    userstatus.setText(HotFixHandler.getString(R.string.unisdk_ui_user_authorized_text));
                    if (!authorizedUserIds.contains(uid)) {
                        authorizedUserIds.add(uid);
                    }
                }
                // Background tint lists exist from API 21; older devices tint the background
                // drawables through DrawableCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    userPhoto.setBackgroundTintList(ColorStateList.valueOf(color));
                    userstatus.setBackgroundTintList(ColorStateList.valueOf(color));
                } else {
                    DrawableCompat.setTint(userstatus.getBackground(), color);
                    DrawableCompat.setTint(userPhoto.getBackground(), color);
                }
            }
            tvName.setVisibility(View.GONE);
            // An empty name falls back to the localized default user name.
            String userName = TextUtils.isEmpty(token) ? HotFixHandler.getString(R.string.unisdk_ui_user_name_text) : token;
            tvName.setText(userName);
            circleViewRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, " onClick circleViewRoot auth admin " + isAdmin + ", ctrl " + permissionCtrl);
                    // A tap on the admin toggles the collapse. A tap on a viewer without control
                    // opens the grant dialog for the local admin and the apply dialog for anyone
                    // else. A tap on a viewer with control opens the revoke dialog, but only for
                    // the local admin.
                    if (isAdmin) {
                        animateAvatars(TphdControlBar.this);
                    } else if (!permissionCtrl) {
                        if (isMasterUser()) {
                            Log.i(TAG, " onClick circleViewRoot to authUser ");
                            authUser(uid, tvName.getText().toString());
                        } else {
                            Log.i(TAG, " onClick circleViewRoot to applyUserAuth ");
                            showApplyAuthDialog();
                        }
                    } else if (isMasterUser()) {
                        unAuthUser(uid, tvName.getText().toString());
                    }
                }
            });
            circleViewRoot.setOnTouchListener(new MoveTouchListener(false, this));
            LayoutParams layoutParams = (LayoutParams) circleViewRoot.getLayoutParams();
            if (index < count) {
                Log.i(TAG, " circleViewRoot  layoutParams " + index + ", count = " + count);
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                layoutParams.rightMargin = Utils.dip2px(getContext(), 8);
                layoutParams.gravity = Gravity.CENTER;
                circleViewRoot.setLayoutParams(layoutParams);
                Log.i(TAG, " set layoutParams ");
            }
            addView(circleViewRoot);
            addCount++;

            // Separates the admin avatar from the audience; the placeholder path adds its own
            // separator inside addAnchorPlaceholder.
            if (isAdmin) {
                addSpaceLine();
            }

            // The bar's tag holds the whole users object once at least one member has been
            // processed.
            setTag(users);
            Log.i(TAG, "addUsers add = " + id);

            View userItemRoot = View.inflate(getContext(), R.layout.unisdk_view_item_user, null);
            userItemRoot.setTag(token);
            ImageView itemPhoto = userItemRoot.findViewById(R.id.user_photo);
            TextView itemName = userItemRoot.findViewById(R.id.user_name);
            TextView authUserView = userItemRoot.findViewById(R.id.auth_user);
            TextView unAuthUserView = userItemRoot.findViewById(R.id.un_auth_user);
            itemName.setText(userName);
            itemPhoto.setImageResource(R.mipmap.unisdk_tphd_user_avatar);
            authUserView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    authUser(TphdControlBar.this, uid, itemName.getText().toString());
                }
            });
            unAuthUserView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    unAuthUser(TphdControlBar.this, uid, itemName.getText().toString());
                }
            });
            // Because this runs for every member in turn, controlState ends up with the flag of
            // the last one.
            if (permissionCtrl != controlState.get()) {
                Log.i(TAG, "showTipDialog");
                controlState.set(permissionCtrl);
            }
            if (permissionCtrl) {
                unAuthUserView.setVisibility(View.VISIBLE);
                authUserView.setVisibility(View.GONE);
            } else {
                unAuthUserView.setVisibility(View.GONE);
                authUserView.setVisibility(View.VISIBLE);
            }
            // An id of 0, which is also the optInt default, hides the detail row.
            if (id == 0) {
                userItemRoot.setVisibility(View.GONE);
            } else {
                userItemRoot.setVisibility(View.VISIBLE);
            }
            Log.i(TAG, "addUsers add = " + id + "complete");
        }

        // add other available userAvatar
        int availableCount = 4 - addCount;
        for (int i = 0; i < availableCount; i++) {
            View anchorRoot = View.inflate(getContext(), R.layout.unisdk_view_circle_item_user, null);
            anchorRoot.setTag("availableAvatar" + i);
            anchorRoot.setId(anchorRoot.getClass().hashCode() + i);
            anchorRoot.setOnTouchListener(new MoveTouchListener(false, this));
            LayoutParams anchorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            anchorParams.rightMargin = Utils.dip2px(getContext(), 8);
            anchorParams.gravity = Gravity.CENTER;
            anchorRoot.setLayoutParams(anchorParams);
            TextView userstatus = anchorRoot.findViewById(R.id.user_status);
            userstatus.setText(HotFixHandler.getString(R.string.unisdk_ui_user_audience_text));
            userstatus.setTextColor(Color.WHITE);
            addView(anchorRoot);
        }
        oldUserList.clear();
        // Raises the bar above its siblings in the parent's drawing order.
        bringToFront();
    }

    /**
     * Local admin status. It is false until getCurrentUserInfo has succeeded at least once.
     */
    public boolean isMasterUser() {
        if (currentUser != null) {
            Log.i(TAG, "isMasterUser " + currentUser.admin);
            return currentUser.admin;
        }
        return false;
    }

    public void setIsShowUserAvatar(boolean isShow) {
        this.showAvatar = isShow;
    }

    /**
     * Child 0, the first avatar or the placeholder, never changes; children from index 1 toggle.
     * When key_animation is false, they fade from 1 to 0.3 over 300 ms and then become GONE. When
     * it is true, they become VISIBLE as the fade-in starts. On API levels above 33,
     * toggleAvatarsAndroid14 is used instead.
     */
    public final void animateAvatars() {
        if (getChildCount() < 1) {
            return;
        }
        int version = Build.VERSION.SDK_INT;
        Log.d(TAG, "VERSION.SDK_INT " + version);

        if (version > 33) {
            toggleAvatarsAndroid14();
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // A 1-to-1 alpha animator on the bar itself changes nothing visible. It serves as the root
        // so the child animators can be chained with after().
        AnimatorSet.Builder animatorBuilder = animatorSet.play(ObjectAnimator.ofFloat(TphdControlBar.this, "alpha", 1f, 1f));

        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            // The flag is read for each child but flipped only at the last index, so every child
            // in one call moves the same way.
            if (getTag(R.id.key_animation) != null && (boolean) getTag(R.id.key_animation)) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", 0.3f, 1f).setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        child.setVisibility(View.VISIBLE);
                    }
                });
                if (i == getChildCount() - 1) {
                    setTag(R.id.key_animation, false);
                }
                animatorBuilder.after(animator);
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", 1f, 0.3f).setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        child.setVisibility(View.GONE);
                    }
                });
                if (i == getChildCount() - 1) {
                    setTag(R.id.key_animation, true);
                }
                animatorBuilder.after(animator);
            }
            animatorSet.start();
        }
    }

    /**
     * The same collapse and expand as animateAvatars, done by setting visibility directly with no
     * animation, and with the same flag flip at the last child.
     */
    public final void toggleAvatarsAndroid14() {
        Log.d(TAG, "toggleUserAvatarAndroid14 ");
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (getTag(R.id.key_animation) != null && (boolean) getTag(R.id.key_animation)) {
                child.setVisibility(VISIBLE);
                if (i == getChildCount() - 1) {
                    setTag(R.id.key_animation, false);
                }
            } else {
                child.setVisibility(GONE);
                if (i == getChildCount() - 1) {
                    setTag(R.id.key_animation, true);
                }
            }
        }
    }

    /**
     * Adds a white divider 1 dp wide and 16 dp tall with an 8 dp right margin, centered
     * vertically.
     */
    public final void addSpaceLine() {
        View spaceView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(Utils.dip2px(getContext(), 1), Utils.dip2px(getContext(), 16));
        layoutParams.rightMargin = Utils.dip2px(getContext(), 8);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        spaceView.setLayoutParams(layoutParams);
        spaceView.setBackgroundColor(HotFixHandler.getColor(android.R.color.white));
        spaceView.setId(spaceView.getClass().hashCode());
        addView(spaceView);
        Log.i(TAG, " add space line ");
    }

    /**
     * Asks the local admin whether to revoke control from name. On confirm, token is removed from
     * authorizedUserIds and only that id goes to rightsCancel, unlike authUser, which sends the
     * full list.
     */
    public final void unAuthUser(String token, String name) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mIsDisableSdkAuthCtrl) {
            android.util.Log.i(TAG, "unAuthUser not to do the switch in up layer return. ");
            return;
        }
        dialog = new CloudPlayerDialog.Builder(getContext())
                .icon(R.drawable.unisdk_ic_bell_white)
                .title(HotFixHandler.getString(R.string.unisdk_dialog_tips_title))
                .content(String.format(HotFixHandler.getString(R.string.unisdk_dialog_un_auth_user), name))
                .cancel(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_cancel))
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_un_auth))
                .confirmListener(new CloudPlayerDialog.DialogListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (authorizedUserIds.contains(token)) {
                            authorizedUserIds.remove(token);
                        }
                        Log.i(TAG, "unAuthUser ==> " + token);
                        CloudAppClient.rightsCancel("control", token);
                    }
                })
                .build();
        dialog.show();
    }


    /**
     * Rebuilt on every update that is not skipped; getListMemberBean returns this list itself, so
     * callers see later rebuilds.
     */
    public List<MemberBean> members = new ArrayList<>();

    public List<MemberBean> getListMemberBean() {
        return members;
    }

    /**
     * Returns the first member flagged as new in the latest rebuild, or null if there is none.
     */
    public MemberBean getNewUser() {
        for (MemberBean bean : members) {
            if (bean.isNewAdd()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Turns the dialog flows in authUser, unAuthUser and showApplyAuthDialog off or on again.
     */
    public void setDisableSdkAuthCtrl(boolean isDisable) {
        mIsDisableSdkAuthCtrl = isDisable;
    }
}
