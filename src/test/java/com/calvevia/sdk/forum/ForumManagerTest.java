package com.calvevia.sdk.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.calvevia.sdk.ChannelGame;
import com.calvevia.sdk.R;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.example.server.ChannelRoutes;
import com.example.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forum page and its unread counts. */
@RunWith(RobolectricTestRunner.class)
public class ForumManagerTest {

    private static String counts(ChannelGame game) throws InterruptedException {
        String[] answer = {null};
        SdkFunction.getBBSNum(new BBSMessage() {
            @Override
            public void onSuccess(int total, int upvoteNum, int followNum, int noticeNum, String token) {
                answer[0] = total + " " + upvoteNum + " " + followNum + " " + noticeNum + " "
                        + token.equals(ChannelSdkManager.getInstance().getUserInfo().getToken());
            }

            @Override
            public void onFailed(int code, String msg) {
                answer[0] = code + " " + msg;
            }
        });
        return ChannelGame.await(() -> answer[0]);
    }

    @Test
    public void unreadCountsAreTheLoggedInUsers() throws Exception {
        ChannelGame game = ChannelGame.start();
        assertEquals("0 login success", game.login("77_reader"));
        ChannelRoutes.NOTICES.put(ChannelSdkManager.getInstance().getUserInfo().getUid(), 4);
        assertEquals("4 0 0 4 true", counts(game));
        ChannelSdkManager.getInstance().getUserInfo().token("stale");
        assertEquals("145001 not logged in", counts(game));
    }

    @Test
    public void theForumPageOpensForTheUser() throws Exception {
        ChannelGame game = ChannelGame.start();
        UrlHome.FORUM_PAGE = StandInServer.start().baseUrl() + "/channel/forum";
        ChannelSdkManager.getInstance().getUserInfo().uid("42").token("tk");
        SdkFunction.openForum(game.activity);
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), started.getComponent().getClassName());
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, started).setup().get();
        String url = shadowOf((WebView) forum.findViewById(R.id.forum_view)).getLastLoadedUrl();
        assertEquals(UrlHome.FORUM_PAGE + "?uid=42&token=tk&channel_id=3&app_id=1001&sdkchannel=juhe", url);
    }
}
