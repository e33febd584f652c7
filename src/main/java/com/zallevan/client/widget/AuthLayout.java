/*
 * Shows the members of a shared streaming session as a row of avatar views inside this layout,
 * plus a matching list of rows in a separate container, and lets a local admin grant or revoke the
 * control right for each member. Member JSON is posted through a main-looper handler and handled
 * by one of two paths: addUsers reads a "members" array keyed by token, and addUsersOld reads a
 * "data" array keyed by numeric id. Each path checks the first admin's version and sets its own
 * handled flag, after which the other path ignores any further data. Both paths rebuild every view
 * from scratch for each message. Grants then go out through CloudAppClient for tokens, or through
 * the acsdk helper for id lists.
 */
package com.zallevan.client.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.player.StreamSdkU;
import com.zallevan.client.player.StreamSdkW;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.adapter.AcsInputEx;
import com.cylara.acsdk.core.Slot;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthLayout extends LinearLayout {
    private static final String TAG = "AuthLayout";
    /**
     * Message codes that route posted JSON to addUsers or addUsersOld; the handler only needs them
     * to differ from each other.
     */
    private static final int MESSAGE_SLOT = 65280;
    private static final int MESSAGE_SLOT_OLD = 65297;

    /**
     * Tokens of members holding the control right in the new path. They are cleared and refilled
     * on every addUsers rebuild, and edited locally when a grant or revoke is confirmed.
     */
    public List<String> authorizedTokens = new ArrayList<>();
    /**
     * Numeric ids of members holding control in the old path. The whole list, not a single id, is
     * sent on each grant or revoke, so it has to mirror the current state. addUsers does not clear
     * it.
     */
    public List<Integer> authorizedIds = new ArrayList<>();
    /**
     * The one auth or tip dialog on screen. Each show method dismisses it before replacing it, so
     * at most one is kept.
     */
    public StreamSdkW authDialog;
    /**
     * Outside container for the per-member rows with grant and revoke buttons. It stays null until
     * setup, and both handlers return early while it is null.
     */
    public LinearLayout itemContainer;
    //上次自己是否可操作
    public AtomicBoolean lastControllable = new AtomicBoolean(false);
    /**
     * Local session info. userId, token, id and admin are read to find the local user's entry and
     * to decide what a tap does.
     */
    public Slot slot;
    /**
     * Nothing in this class clears either flag. Once one path has rebuilt the views, the other
     * path is ignored for the life of this view.
     */
    public AtomicBoolean slotNewHandled = new AtomicBoolean(false); //slot处理过了吗
    public AtomicBoolean slotOldHandled = new AtomicBoolean(false); //slotOld处理过了吗

    public AuthLayout(Context context) {
        super(context);
    }

    public AuthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthLayout(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bound to the main looper, so addUsers and addUsersOld, which touch views, run on the UI
     * thread whichever thread posts. msg.obj must be a JSONObject.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.info(TAG, "======Message======" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_SLOT:
                    addUsers((JSONObject) msg.obj);
                    break;
                case MESSAGE_SLOT_OLD:
                    addUsersOld((JSONObject) msg.obj);
                    break;
            }
        }
    };

    /**
     * Keeps only the item container and the slot; mainH and rootMap are not stored. Call this
     * before any data is posted, because the rebuild loops read slot fields for every member.
     */
    public void setup(Handler mainH, LinearLayout itemContainer,
                      Slot slot, ArrayMap<String, JSONObject> rootMap) {
        this.itemContainer = itemContainer;
        this.slot = slot;
    }

    /**
     * Entry point for new-format data. It posts to the main handler instead of running inline, so
     * it can be called from any thread.
     */
    public void sendSlot(JSONObject jsonObject) {
        Log.info(TAG, "send MESSAGE_SLOT");
        handler.obtainMessage(MESSAGE_SLOT, jsonObject).sendToTarget();
    }

    /**
     * Rebuilds both view sets from a "members" array. With no such key it hands the data to the
     * old path. It stops if the old path already ran or the first admin reports an older version.
     * Otherwise it marks the new path handled, clears state, and adds one avatar and one row per
     * member.
     */
    public void addUsers(final JSONObject jsonObject) {
        Log.info(TAG, "addUsers");
        if (itemContainer == null || null == jsonObject) return;
        JSONArray userArray = jsonObject.optJSONArray("members");
        if (userArray == null) {
            //没有新协议数据了，尝试处理旧数据
            Log.info(TAG, "add old");
            // Re-posts instead of calling addUsersOld directly, so the old path runs as a separate
            // message after this one returns.
            sendSlotOld(jsonObject);
            return;
        }

        if (slotOldHandled.get()) {
            Log.info(TAG, "handle slot old , no handle");
            return;
        }

        int length = userArray.length();
        boolean isNewVersion = true;
        //只看第一个管理员的版本号
        for (int i = 0; i < length; i++) {
            JSONObject userObject = userArray.optJSONObject(i);
            boolean isAdmin = userObject.optBoolean("admin");
            if (!isAdmin) continue;
            String version = userObject.optString("version");
            int versionCode;
            try {
                // Dots are stripped and the rest is read as one integer, e.g. "2.2.115" gives
                // 22115 and "2.1.9" gives 219. An empty string or any non-digit text throws and
                // becomes -1.
                versionCode = Integer.valueOf(version.replace(".", ""));
            } catch (NumberFormatException e) {
                versionCode = -1;
                e.printStackTrace();
            }
            Log.info(TAG, "admin versionCode is " + versionCode);
            // Only a parsed value below 22115 marks the admin as older. -1, no admin at all, or
            // 22115 and above all keep the new path. For example, "2.1.9" gives 219 and stops
            // below.
            if (-1 != versionCode && versionCode < 22115) {
                isNewVersion = false;
            }
            break;
        }

        if (!isNewVersion) {
            Log.info(TAG, "=======admin not new version return =======");
            return;
        }

        // Set before the rebuild so that old-format messages are ignored from now on.
        slotNewHandled.set(true);

        Log.info(TAG, "reset all views");

        // Clears tokens but not authorizedIds. The tag holding the last JSON is dropped, and the
        // animation flag goes back to false so that the next avatar tap collapses the row.
        authorizedTokens.clear();
        itemContainer.removeAllViews();
        this.removeAllViews();
        setTag(null);
        setTag(R.id.key_animation, false);
        // The layout is hidden when the array is empty, or when the local user is admin and the
        // array holds a single entry.
        if (userArray.length() == 0) {
            Log.info(TAG, "empty handle");
            setVisibility(GONE);
        } else if (null != slot && slot.admin && 1 == userArray.length()) {
            Log.info(TAG, "empty handle");
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        Log.info(TAG, "addUsers userArray = " + userArray.toString());
        for (int i = 0, count = userArray.length(); i < count; i++) {
            final JSONObject userObject = userArray.optJSONObject(i);
            if (null == userObject) continue;
            final String token = userObject.optString("token");
            final boolean admin = userObject.optBoolean("admin");
            JSONObject permissions = userObject.optJSONObject("permissions");
            // Admins always count as controllable. Others need permissions.control equal to 1, so
            // a missing permissions object means no control.
            final boolean controllable =
                    admin || (null != permissions && 1 == permissions.optInt("control", 0));
            final int uid = userObject.optInt("uid");
            // Avatar for this layout, tagged with the member's uid.
            final View view = View.inflate(getContext(), R.layout.streamsdk_view_circle_item_user, null);
            view.setTag(uid);
            final TextView userName = view.findViewById(R.id.user_name);
            ImageView photo = view.findViewById(R.id.user_photo);
            photo.setImageResource(Utils.StreamSdkQ(getContext()));
            final TextView userStatus = view.findViewById(R.id.user_status);
            int statusColor = getContext().getResources().getColor(R.color.streamsdk_un_auth_color);

            userStatus.setText(admin ? R.string.streamsdk_ui_user_anchor_text
                    : R.string.streamsdk_ui_user_audience_text);
            userStatus.setTextColor(admin ? getResources().getColor(R.color.streamsdk_anchor_color) : Color.WHITE);
            Log.info(TAG, "==========setControllable=======" + controllable);
            // For the local user's own entry, passes slot.admin || controllable to
            // AcsInputEx.StreamSdkW, so that call is repeated with the latest value on every
            // rebuild.
            if (slot.userId.equals(uid)) {
                AcsInputEx.StreamSdkW(slot.admin || controllable);
            }
            // Controllable members get the authorized colour and their token recorded. Admins keep
            // the anchor label rather than the authorized one.
            if (controllable) {
                statusColor =
                        getContext().getResources().getColor(R.color.streamsdk_auth_color);
                if (!admin) {
                    userStatus.setText(R.string.streamsdk_ui_user_authorized_text);
                }
                authorizedTokens.add(token);
            }
            // Only non-admin avatars are tinted. Below Lollipop the background tint list is not
            // used, so the background drawables are tinted through DrawableCompat instead.
            if (!admin) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    photo.setBackgroundTintList(ColorStateList.valueOf(statusColor));
                    userStatus.setBackgroundTintList(ColorStateList.valueOf(statusColor));
                } else {
                    DrawableCompat.setTint(userStatus.getBackground(), statusColor);
                    DrawableCompat.setTint(photo.getBackground(), statusColor);
                }
            }

            // Every member gets the same fixed display name from resources. The dialogs read it
            // back from the view text.
            String name = getContext().getString(R.string.streamsdk_ui_user_name_text);
            userName.setText(name);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an admin avatar, or any avatar when the local user is not admin,
                    // only toggles the avatar row. When a local admin taps a non-admin, it opens
                    // grant or revoke depending on the state captured when the view was built.
                    if (admin || (null != slot && !slot.admin)) {
                        animateChildren();
                    } else {
                        if (!controllable) {
                            showAuthDialog(token, userName.getText().toString());
                        } else {
                            showUnAuthDialog(token, userName.getText().toString());
                        }
                    }
                }
            });
            view.setOnTouchListener(new StreamSdkU(false, this));
            this.addView(view);

            // Set to the source JSON on each pass, so after the loop the tag holds the message
            // that built these views.
            this.setTag(jsonObject);
            Log.info(TAG, "addUsers add = " + token);

            // Row for the outside container, tagged with the same uid as its avatar so that the
            // two stay paired.
            final View userItem = View.inflate(getContext(), R.layout.streamsdk_view_item_user, null);
            userItem.setTag(uid);
            ImageView userPhoto = userItem.findViewById(R.id.user_photo);
            final TextView userTextName = userItem.findViewById(R.id.user_name);
            TextView userAuthBtn = userItem.findViewById(R.id.auth_user);
            TextView userUnAuthBtn = userItem.findViewById(R.id.un_auth_user);

            userTextName.setText(name);
            userPhoto.setImageResource(Utils.StreamSdkQ(getContext()));

            userAuthBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthDialog(token, userTextName.getText().toString());
                }
            });

            userUnAuthBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnAuthDialog(token, userTextName.getText().toString());
                }
            });

            // The tip shows only when the local member's control state changes: the token must
            // equal slot.token and slot.id must be non-zero. lastControllable is updated first
            // because showAudienceTipDialog reads it to choose the granted or revoked text. For
            // example, last false and now true sets true, then shows the granted text.
            if (controllable != lastControllable.get() && token.equals(slot.token)
                    && slot.id != 0) {
                Log.info(TAG, "showTipDialog");
                lastControllable.set(controllable);
                showAudienceTipDialog(userTextName.getText().toString());
            }

            // Exactly one of the two buttons is visible, matching the current state.
            if (controllable) {
                userUnAuthBtn.setVisibility(VISIBLE);
                userAuthBtn.setVisibility(GONE);
            } else {
                userUnAuthBtn.setVisibility(GONE);
                userAuthBtn.setVisibility(VISIBLE);
            }

            // Admin rows are still added but hidden, so rows and avatars stay paired one to one.
            if (admin) {
                userItem.setVisibility(GONE);
            } else {
                userItem.setVisibility(VISIBLE);
            }
            itemContainer.addView(userItem);
            Log.info(TAG, "addUsers add = " + token + "complete");
        }
    }

    /**
     * Same as sendSlot, but routes to addUsersOld.
     */
    public void sendSlotOld(JSONObject jsonObject) {
        Log.info(TAG, "send MESSAGE_SLOT_OLD");
        handler.obtainMessage(MESSAGE_SLOT_OLD, jsonObject).sendToTarget();
    }

    /**
     * Old-format counterpart of addUsers. It reads "data" keyed by numeric id and runs only if the
     * new path has not run and the first admin's parsed version is below 22115. It sets its
     * handled flag, clears both lists, and rebuilds the same two view sets.
     */
    public void addUsersOld(final JSONObject jsonObject) {
        Log.info(TAG, "addUsersOld");
        if (itemContainer == null || null == jsonObject) return;

        if (slotNewHandled.get()) {
            Log.info(TAG, "handle slot new , no handle");
            return;
        }

        JSONArray userArray = jsonObject.optJSONArray("data");
        // No array means there is nothing to do; unlike addUsers, there is no further fallback.
        if (userArray == null) return;
        int length = userArray.length();
        boolean isNewVersion = true;
        //只看第一个管理员的版本号
        for (int i = 0; i < length; i++) {
            JSONObject userObject = userArray.optJSONObject(i);
            boolean isAdmin = userObject.optBoolean("admin");
            userObject.optString("authFeature");
            if (!isAdmin) continue;
            String version = userObject.optString("version");
            int versionCode;
            try {
                versionCode = Integer.valueOf(version.replace(".", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                versionCode = -1;
            }
            Log.info(TAG, "admin versionCode is " + versionCode);
            if (-1 != versionCode && versionCode < 22115) {
                isNewVersion = false;
            }
            break;
        }

        // The reverse of the test in addUsers. No admin, an unparseable version (-1), or 22115 and
        // above all return here, so only an admin with a parsed version below 22115 lets this path
        // proceed. For example, "2.2.9" gives 229 and passes, while "2.2.115" gives 22115 and
        // returns.
        if (isNewVersion) {
            Log.info(TAG, "=======admin is new version return =======");
            return;
        }

        slotOldHandled.set(true);

        Log.info(TAG, "addUsersOld reset all views");

        authorizedTokens.clear();
        // Both lists are cleared here, so the ids are rebuilt from this message alone.
        authorizedIds.clear();
        itemContainer.removeAllViews();
        this.removeAllViews();
        setTag(null);
        setTag(R.id.key_animation, false);

        if (userArray.length() == 0) {
            Log.info(TAG, "empty handle");
            setVisibility(GONE);
        } else if (null != slot && slot.admin && 1 == userArray.length()) {
            Log.info(TAG, "empty handle");
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        Log.info(TAG, "addUsersOld userArray = " + userArray.toString());
        for (int i = 0, count = userArray.length(); i < count; i++) {
            final JSONObject userObject = userArray.optJSONObject(i);
            if (null == userObject) continue;
            final int id = userObject.optInt("id");
            final boolean admin = userObject.optBoolean("admin");
            // control is read as text, and only the exact string "true" counts; a JSON boolean
            // true also reads as "true" through optString. Unlike the new path, being admin does
            // not imply control here.
            final boolean controllable = "true".equals(userObject.optString("control", "false"));
            final int uid = userObject.optInt("uid");
            final View view = View.inflate(getContext(), R.layout.streamsdk_view_circle_item_user, null);
            view.setTag(uid);
            final TextView userName = view.findViewById(R.id.user_name);
            ImageView photo = view.findViewById(R.id.user_photo);
            photo.setImageResource(Utils.StreamSdkQ(getContext()));
            final TextView userStatus = view.findViewById(R.id.user_status);
            int statusColor = getContext().getResources().getColor(R.color.streamsdk_un_auth_color);

            userStatus.setText(admin ? R.string.streamsdk_ui_user_anchor_text
                    : R.string.streamsdk_ui_user_audience_text);
            userStatus.setTextColor(admin ? getResources().getColor(R.color.streamsdk_anchor_color) : Color.WHITE);
            Log.info(TAG, "==========addUsersOld setControllable=======" + controllable);
            if (slot.userId.equals(uid)) {
                AcsInputEx.StreamSdkW(slot.admin || controllable);
            }
            if (controllable) {
                statusColor =
                        getContext().getResources().getColor(R.color.streamsdk_auth_color);
                if (!admin) {
                    userStatus.setText(R.string.streamsdk_ui_user_authorized_text);
                }
                // Guarded against duplicates because the full id list is later sent to the helper.
                if (!authorizedIds.contains(id)) {
                    authorizedIds.add(id);
                }
            }
            if (!admin) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    photo.setBackgroundTintList(ColorStateList.valueOf(statusColor));
                    userStatus.setBackgroundTintList(ColorStateList.valueOf(statusColor));
                } else {
                    DrawableCompat.setTint(userStatus.getBackground(), statusColor);
                    DrawableCompat.setTint(photo.getBackground(), statusColor);
                }
            }

            String name = getContext().getString(R.string.streamsdk_ui_user_name_text);
            userName.setText(name);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same tap rules as in addUsers, but the dialogs are keyed by numeric id
                    // instead of token.
                    if (admin || (null != slot && !slot.admin)) {
                        animateChildren();
                    } else {
                        if (!controllable) {
                            showAuthDialog(id, userName.getText().toString());
                        } else {
                            showUnAuthDialog(id, userName.getText().toString());
                        }
                    }
                }
            });
            view.setOnTouchListener(new StreamSdkU(false, this));
            this.addView(view);

            this.setTag(jsonObject);
            final int userId = id;
            Log.info(TAG, "addUsersOld add = " + userId);

            final View userItem = View.inflate(getContext(), R.layout.streamsdk_view_item_user, null);
            userItem.setTag(uid);
            ImageView userPhoto = userItem.findViewById(R.id.user_photo);
            final TextView userTextName = userItem.findViewById(R.id.user_name);
            TextView userAuthBtn = userItem.findViewById(R.id.auth_user);
            TextView userUnAuthBtn = userItem.findViewById(R.id.un_auth_user);

            userTextName.setText(name);
            userPhoto.setImageResource(Utils.StreamSdkQ(getContext()));

            userAuthBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthDialog(userId, userTextName.getText().toString());
                }
            });

            userUnAuthBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnAuthDialog(userId, userTextName.getText().toString());
                }
            });

            // Matches the local user by id instead of token, with the same order as in addUsers:
            // lastControllable is updated before the dialog reads it.
            if (controllable != lastControllable.get() && userId == slot.id && slot.id != 0) {
                Log.info(TAG, "showTipDialog");
                lastControllable.set(controllable);
                showAudienceTipDialog(userTextName.getText().toString());
            }

            if (controllable) {
                userUnAuthBtn.setVisibility(VISIBLE);
                userAuthBtn.setVisibility(GONE);
            } else {
                userUnAuthBtn.setVisibility(GONE);
                userAuthBtn.setVisibility(VISIBLE);
            }
            if (admin) {
                userItem.setVisibility(GONE);
            } else {
                userItem.setVisibility(VISIBLE);
            }
            itemContainer.addView(userItem);
            Log.info(TAG, "addUsersOld add = " + userId + "complete");
        }
    }

    /**
     * Tells the local member that their control state changed. It depends on lastControllable
     * already holding the new state to pick the granted or revoked text, which is formatted with
     * the name and rendered as HTML.
     */
    private void showAudienceTipDialog(String name) {
        String title = getResources().getString(R.string.streamsdk_dialog_title);
        String content;
        if (lastControllable.get()) {
            content = String.format(getResources().getString(R.string.streamsdk_auth_label_audience),
                    name);
        } else {
            content = String.format(getResources().getString(R.string.streamsdk_dialog_un_auth_label_audience),
                    name);
        }
        // Any open dialog is dismissed first, so a new one never stacks on an older one.
        if (null != authDialog) {
            authDialog.dismiss();
        }
        authDialog = new StreamSdkW.StreamSdkT(getContext())
                .StreamSdkQ(R.drawable.streamsdk_ic_bell_white)
                .StreamSdkW(getResources().getString(R.string.streamsdk_dialog_know))
                .StreamSdkE(title)
                .StreamSdkQ(Html.fromHtml(content))
                .StreamSdkQ();
        authDialog.StreamSdkR();
    }

    /**
     * Grant dialog for the old path. On confirm, the id joins authorizedIds once, and the complete
     * list is copied into an int array and sent, so the helper receives every authorized id, not
     * just this one. For example, with ids [5], confirming 8 sends [5, 8].
     */
    private void showAuthDialog(final int id, String name) {
        if (null != authDialog) {
            authDialog.dismiss();
        }
        authDialog = new StreamSdkW.StreamSdkT(getContext())
                .StreamSdkQ(R.drawable.streamsdk_ic_bell_white)
                .StreamSdkE(getResources().getString(R.string.streamsdk_dialog_title))
                .StreamSdkQ(Html.fromHtml(String.format(getResources().getString(R.string.streamsdk_auth_label),
                        name)))
                .StreamSdkQ(getResources().getString(R.string.streamsdk_dialog_cancel))
                .StreamSdkW(getResources().getString(R.string.streamsdk_dialog_auth))
                .StreamSdkQ(new StreamSdkW.StreamSdkY() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (!authorizedIds.contains(id)) {
                            authorizedIds.add(id);
                        }
                        int[] authUserOld = new int[authorizedIds.size()];
                        for (int i = 0, count = authorizedIds.size(); i < count; i++) {
                            authUserOld[i] = authorizedIds.get(i);
                        }
                        Log.info(TAG, "authUserOld" + authorizedIds.toString());
                        com.cylara.acsdk.helper.StreamSdkW.StreamSdkQ(authUserOld);
                    }
                })
                .StreamSdkQ();
        authDialog.StreamSdkR();
    }

    /**
     * Revoke dialog for the old path. On confirm, the id is removed and the remaining list is
     * sent. For example, [5, 8] minus 5 sends [8], and revoking the last id sends an empty array.
     */
    private void showUnAuthDialog(final int id, String name) {
        if (null != authDialog) {
            authDialog.dismiss();
        }
        authDialog = new StreamSdkW.StreamSdkT(getContext())
                .StreamSdkQ(R.drawable.streamsdk_ic_bell_white)
                .StreamSdkE(getResources().getString(R.string.streamsdk_dialog_title))
                .StreamSdkQ(Html.fromHtml(String.format(getResources().getString(R.string.streamsdk_dialog_un_auth_label),
                        name)))
                .StreamSdkQ(getResources().getString(R.string.streamsdk_dialog_cancel))
                .StreamSdkW(getResources().getString(R.string.streamsdk_dialog_un_auth))
                .StreamSdkQ(new StreamSdkW.StreamSdkY() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (authorizedIds.contains(id)) {
                            // Removes by the index found with indexOf. Calling remove with the int
                            // id would pick remove(int index) and drop the entry at that position
                            // instead.
                            authorizedIds.remove(authorizedIds.indexOf(id));
                        }
                        int[] authUserOld = new int[authorizedIds.size()];
                        for (int i = 0, count = authorizedIds.size(); i < count; i++) {
                            authUserOld[i] = authorizedIds.get(i);
                        }

                        Log.info(TAG, "unAuthUserOld" + authorizedIds.toString());
                        com.cylara.acsdk.helper.StreamSdkW.StreamSdkQ(authUserOld);
                    }
                })
                .StreamSdkQ();
        authDialog.StreamSdkR();
    }

    /**
     * Grant dialog for the new path. It records the token locally once and sends a single control
     * grant for it through CloudAppClient.rightsAdd.
     */
    private void showAuthDialog(final String token, String name) {
        if (null != authDialog) {
            authDialog.dismiss();
        }
        authDialog = new StreamSdkW.StreamSdkT(getContext())
                .StreamSdkQ(R.drawable.streamsdk_ic_bell_white)
                .StreamSdkE(getResources().getString(R.string.streamsdk_dialog_title))
                .StreamSdkQ(Html.fromHtml(String.format(getResources().getString(R.string.streamsdk_auth_label),
                        name)))
                .StreamSdkQ(getResources().getString(R.string.streamsdk_dialog_cancel))
                .StreamSdkW(getResources().getString(R.string.streamsdk_dialog_auth))
                .StreamSdkQ(new StreamSdkW.StreamSdkY() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (!authorizedTokens.contains(token)) {
                            authorizedTokens.add(token);
                        }
                        Log.info(TAG, "authUser = " + token);
                        CloudAppClient.rightsAdd("control", token);
                    }
                })
                .StreamSdkQ();
        authDialog.StreamSdkR();
    }

    /**
     * Revoke dialog for the new path. Only this one token is sent to CloudAppClient.rightsCancel,
     * and the local list drops it.
     */
    private void showUnAuthDialog(final String token, String name) {
        if (null != authDialog) {
            authDialog.dismiss();
        }
        authDialog = new StreamSdkW.StreamSdkT(getContext())
                .StreamSdkQ(R.drawable.streamsdk_ic_bell_white)
                .StreamSdkE(getResources().getString(R.string.streamsdk_dialog_title))
                .StreamSdkQ(Html.fromHtml(String.format(getResources().getString(R.string.streamsdk_dialog_un_auth_label),
                        name)))
                .StreamSdkQ(getResources().getString(R.string.streamsdk_dialog_cancel))
                .StreamSdkW(getResources().getString(R.string.streamsdk_dialog_un_auth))
                .StreamSdkQ(new StreamSdkW.StreamSdkY() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (authorizedTokens.contains(token)) {
                            authorizedTokens.remove(authorizedTokens.indexOf(token));
                        }

                        Log.info(TAG, "unAuthUser = " + token);
                        CloudAppClient.rightsCancel("control", token);
                    }
                })
                .StreamSdkQ();
        authDialog.StreamSdkR();
    }

    /**
     * Toggles the avatar row between collapsed and expanded, leaving the first child untouched.
     * The key_animation tag holds the direction: false fades the other children from 1 to 0.3 over
     * 300 ms and hides them at the end, while true shows them at the start and fades them back to
     * 1. The flag flips when the last child is queued, so taps alternate.
     */
    private void animateChildren() {
        if (getChildCount() < 1) return;
        AnimatorSet animatorSet = new AnimatorSet();
        // A do-nothing alpha animation from 1 to 1 on this layout serves as the anchor.
        // builder.after makes each child animation play before it, so all the children animate
        // together.
        AnimatorSet.Builder builder =
                animatorSet.play(ObjectAnimator.ofFloat(this, "alpha", 1, 1));
        for (int i = 1; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == null) continue;
            // The null check comes before the cast, because unboxing a null tag would throw.
            if (getTag(R.id.key_animation) != null &&
                    (boolean) getTag(R.id.key_animation)) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", 0.3f, 1)
                        .setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        child.setVisibility(VISIBLE);
                    }
                });
                if (i == getChildCount() - 1) {
                    setTag(R.id.key_animation, false);
                }
                builder.after(animator);
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "alpha", 1, 0.3f)
                        .setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        child.setVisibility(GONE);
                    }
                });
                if (i == getChildCount() - 1) {
                    setTag(R.id.key_animation, true);
                }
                builder.after(animator);
            }
            animatorSet.start();
        }
    }
}
