package com.ixdevia.client.playerextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerExtraTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    private final List<JSONObject> sent = new ArrayList<>();
    private final PlayerExtra extra = new PlayerExtra(context, new PlayerExtra.Callback() {
        @Override
        public void onMessage(JSONObject message) {
            sent.add(message);
        }
    });

    private String clip() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aLocalCopyGoesToTheCloudPhoneInParts() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1700; i++) {
            text.append((char) ('a' + i % 26));
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));

        assertEquals(3, sent.size());
        assertEquals("onRemoteClipChanged", sent.get(0).getString("type"));
        assertEquals("1/3", sent.get(0).getString("part"));
        assertEquals(800, sent.get(0).getString("message").length());
        assertEquals("3/3", sent.get(2).getString("part"));
        assertEquals(100, sent.get(2).getString("message").length());
    }

    @Test
    public void aRemoteClipIsJoinedFromItsPartsAndNotEchoed() throws Exception {
        extra.setData(new JSONObject().put("type", "onRemoteClipChanged").put("part", "1/2").put("message", "hello "));
        extra.setData(new JSONObject().put("type", "onRemoteClipChanged").put("part", "2/2").put("message", "world"));
        assertEquals("hello world", clip());
        sent.clear();
        extra.refresh();
        assertTrue(sent.isEmpty());

        extra.setData(new JSONObject().put("type", "other").put("part", "1/1").put("message", "x"));
        extra.setData(new JSONObject().put("type", "onRemoteClipChanged").put("part", "1").put("message", "x"));
        assertEquals("hello world", clip());
    }
}
