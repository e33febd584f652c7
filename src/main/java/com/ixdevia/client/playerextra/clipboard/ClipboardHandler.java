/*
 * Keeps the device clipboard in step with a remote peer over the dispatcher's transport. A local
 * clipboard change, whether reported by the system listener or forced by sync, is split into
 * numbered pieces. Each piece is sent as an "onRemoteClipChanged" message whose "part" is
 * "index/total". Incoming pieces collect in buffer until the last one arrives, and the joined text
 * is then written to the clipboard. lastText holds the text last written from the remote side, so
 * a change that only repeats it is not sent back.
 */
package com.ixdevia.client.playerextra.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixdevia.client.playerextra.MessageHandler;
import com.ixdevia.client.playerextra.utils.StringSplitUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剪切板操作
 *
 */
public class ClipboardHandler extends MessageHandler implements ClipboardManager.OnPrimaryClipChangedListener {

    public final ClipboardManager clipboard;
    public String lastText = null;
    public StringBuilder buffer = new StringBuilder();


    public ClipboardHandler(Context context, Transport transport) {
        super(transport);
        this.type = "onRemoteClipChanged";
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
    }

    @Override
    public void sync() {
        super.sync();
        // Pushes the current clipboard as if it had just changed, so the peer receives it even
        // without a local edit.
        onPrimaryClipChanged();
    }

    @Override
    public void onMessage(JSONObject message) {
        String part = message.optString("part");
        String text = message.optString("message");
        if (null == clipboard || TextUtils.isEmpty(part) || TextUtils.isEmpty(text)) {
            Log.e("ClipboardAction", "set remote PrimaryClip error: mClipboard = " + clipboard);
            return;
        }

        String[] arr = part.split("/");
        if (arr.length != 2) {
            return;
        }

        // Part "1/..." starts a new transfer and discards any half-built text left from an earlier
        // one.
        int currentPartNumber = Integer.parseInt(arr[0]);
        //如果为第一部分则清空 buffer
        if (currentPartNumber == 1) {
            buffer.delete(0, buffer.length());
        }

        buffer.append(text);
        // Completion is tested by comparing the two halves as strings: on "3/3" the buffer holds
        // pieces 1 to 3 and is flushed.
        if (arr[0].equals(arr[1])) {
            String fullText = buffer.toString();
            buffer.delete(0, buffer.length());

            // Text equal to lastText is not written again, and recording it lets
            // onPrimaryClipChanged skip sending it back.
            if (!fullText.equals(lastText)) {
                ClipData data = ClipData.newPlainText(null, fullText);
                clipboard.setPrimaryClip(data);
                lastText = fullText;
            }
        }

    }

    @Override
    public void onPrimaryClipChanged() {
        if (null == clipboard) {
            return;
        }

        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence data = clip.getItemAt(0).getText();
            if (data != null) {
                String text = data.toString();
                if (!TextUtils.isEmpty(text)) {
                    if (!text.equals(lastText)) {
                        // Each piece becomes one message numbered from 1. Three pieces carry
                        // "1/3", "2/3" and "3/3", matching what onMessage reassembles.
                        List<String> parts = StringSplitUtils.split(text, 800);
                        int size = parts.size();
                        for (int i = 0; i < size; i++) {
                            String s = parts.get(i);
                            if (TextUtils.isEmpty(s)) {
                                continue;
                            }
                            try {
                                JSONObject request = new JSONObject();
                                request.put("type", this.type);
                                request.put("part", (i + 1) + "/" + size);
                                request.put("message", s);
                                transport.send(request);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return;
        }

        // Reached only when there is no clip or it has no items. Clips with empty or non-text
        // content return above without logging.
        Log.e("ClipboardAction", "onPrimaryClipChanged error: clipData = " + clip + (clip != null ? ", item count = 0" : ""));
    }
}
