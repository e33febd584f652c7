package com.calvevia.sdk.cancellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.calvevia.sdk.ChannelGame;
import com.calvevia.sdk.R;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.customer.CustomerActivity;
import com.calvevia.sdk.customer.CustomerManager;
import com.calvevia.sdk.event.InitEvent;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.example.server.StandInServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The init data (customer and cancellation links), account cancellation and the customer service link. */
@RunWith(RobolectricTestRunner.class)
public class CancellationManagerTest {

    @Test
    public void cancellationOpensTheInitDataPageForTheRole() throws Exception {
        ChannelGame game = ChannelGame.start();
        InitEvent.getInitData(game.activity);
        String base = StandInServer.start().baseUrl();
        ChannelGame.await(() -> CancellationActivity.url.startsWith(base) ? true : null);
        ChannelSdkManager.getInstance().getUserInfo().uid("42");
        SdkFunction.openCancellation(game.activity, new JSONObject().put("role_name", "hero").put("level", "3")
                .put("server_id", "1").put("server_name", "S1").put("extend", "x"));
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        CancellationActivity page = Robolectric.buildActivity(CancellationActivity.class, started).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.forum_view)).getLastLoadedUrl();
        assertEquals(base + "/channel/cancellation/index.html?uid=42&role_name=hero&level=3&server_id=1"
                + "&server_name=S1&game_id=1001&channel=juhe&extend=x", url);
        assertTrue(CancellationManager.list.contains(page));
        new AndroidInterfaceWeb(page).webFinish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCustomerLinkCarriesTheVisitor() throws Exception {
        ChannelGame game = ChannelGame.start();
        InitEvent.getInitData(game.activity);
        ChannelGame.await(() -> CustomerManager.getInstance().getUrl().isEmpty() ? null : true);
        String link = SdkFunction.startChatting(game.activity, "s1", "visitor-9", "hero");
        assertEquals(CustomerManager.getInstance().getUrl() + "&visitor_id=visitor-9&visitor_name=hero&extra="
                + "czE%3D", link);
        assertTrue(link.startsWith(StandInServer.start().baseUrl() + "/channel/customer?"));
        assertEquals(CustomerManager.getInstance().getUrl(), SdkFunction.startChatting(game.activity, "s1", "", "hero"));
    }

    @Test
    public void theCustomerPageLoadsTheLinkForTheVisitor() throws Exception {
        ChannelGame game = ChannelGame.start();
        InitEvent.getInitData(game.activity);
        ChannelGame.await(() -> CustomerManager.getInstance().getUrl().isEmpty() ? null : true);
        SdkFunction.startChatWeb(game.activity, "s1", "visitor-9", "hero");
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        CustomerActivity page = Robolectric.buildActivity(CustomerActivity.class, started).setup().get();
        assertEquals(SdkFunction.startChatting(game.activity, "s1", "visitor-9", "hero"),
                shadowOf((WebView) page.findViewById(R.id.forum_view)).getLastLoadedUrl());
    }
}
