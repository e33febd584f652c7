package com.sq.sdk.cloudgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.sq.base.MultiTaskCollector;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.SdkConfig;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.ui.ctrl.TphdControlBar;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live watch-together room, the control-rights bar and the multi-task window. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndTaskTest {
    private final CloudSdk sdk = (CloudSdk) CloudSdk.getInstance();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void fini() {
        sdk.fini();
    }

    @Test
    public void liveRoomOpensFromAJoinLinkWithItsChat() throws Exception {
        sdk.init(game, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).create());
        sdk.joinCloudGame(game, "https://share.example/fastcloud_h5/game.html?sqcloudsample://open/params?s=room-1&p=g&k=&t=tok",
                new StartConfig.Builder().setJoinLivePlayerUI(true).create());
        Intent intent = shadowOf(game).getNextStartedActivity();
        CloudJoinLivePlayActivity room = Robolectric.buildActivity(CloudJoinLivePlayActivity.class, intent).setup().get();
        assertEquals(1, room.messageAdapter.getItemCount());
        room.inputText.setText("hi all");
        room.inputText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        assertEquals(2, room.messageAdapter.getItemCount());
        assertEquals("hi all", room.messageAdapter.getListData().get(1).getMessage());
        assertTrue(room.danmakuHolder.messages.contains("hi all"));
        // the chat crosses the room's danmaku view
        long end = System.currentTimeMillis() + 10_000;
        while (room.danmakuHolder.danmakuView.xq_f.d.danmakus.items().stream().noneMatch(d -> "hi all".equals(d.xq_e))
                && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(room.danmakuHolder.danmakuView.xq_f.d.danmakus.items().stream().anyMatch(d -> "hi all".equals(d.xq_e)));
    }

    @Test
    public void rightsBarShowsTheRoomsMembers() throws Exception {
        TphdControlBar bar = new TphdControlBar(RuntimeEnvironment.getApplication());
        bar.updateUsers(new JSONObject("{\"members\":[{\"uid\":\"u1\",\"token\":\"t1\",\"id\":1,\"admin\":true,"
                + "\"permissions\":{\"control\":1}},{\"uid\":\"u2\",\"token\":\"t2\",\"id\":2,\"admin\":false,"
                + "\"permissions\":{\"control\":0}}]}"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getListMemberBean().size());
        bar.updateUsers(new JSONObject("{\"members\":[]}"));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void multiTaskWindowRecordsItsTaskAndOpensThePlayer() {
        sdk.init(game, new SdkConfig.Builder(SdkConfig.CloudEnv.SQC).create());
        sdk.start(game, new StartConfig.Builder("token-1", "secret-1").setUserPhoneId("phone-9")
                .enableSpiltMultiTaskWindow(true).create());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MultiTaskActivity.class.getName(), intent.getComponent().getClassName());
        MultiTaskActivity task = Robolectric.buildActivity(MultiTaskActivity.class, intent).setup().get();
        assertNotNull(MultiTaskCollector.taskIdMap.get("phone-9"));
        task.launchCloudPhone("start", intent.getExtras());
        assertEquals(CloudPlayerActivity.class.getName(),
                shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }
}
