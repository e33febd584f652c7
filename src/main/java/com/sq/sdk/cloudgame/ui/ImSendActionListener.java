package com.sq.sdk.cloudgame.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sq.sdk.cloudgame.live.bean.LiveImMsgBean;
import com.sq.sdk.cloudgame.ui.input.RightIconEditText;

/**
 * Sends what the live room's input holds when its send key is pressed: the message joins the chat list and the
 * danmaku texts (the room has no IM server: messages stay on this device), and the input is emptied.
 */
public class ImSendActionListener implements TextView.OnEditorActionListener {
    public final CloudJoinLivePlayActivity activity;
    public final RightIconEditText input;

    public ImSendActionListener(CloudJoinLivePlayActivity activity, RightIconEditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }
        String text = input.getText() == null ? "" : input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        LiveImMsgBean bean = new LiveImMsgBean();
        bean.setMessage(text);
        if (activity.messageAdapter != null) {
            activity.messageAdapter.addDataToEnd(bean);
            activity.imMessageList.scrollToPosition(activity.messageAdapter.getItemCount() - 1);
        }
        if (activity.danmakuHolder != null) {
            activity.danmakuHolder.messages.add(text);
        }
        input.setText("");
        return true;
    }
}
