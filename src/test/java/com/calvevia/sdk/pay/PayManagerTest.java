package com.calvevia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvevia.sdk.ChannelGame;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.example.server.StandInServer;
import com.qq.gdt.action.GDTAction;
import com.quicksdk.Payment;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Pay: the order on the SDK server first, then the channel's pay with that order; its result reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private static Map<String, Object> pay(String amount) {
        Map<String, Object> pay = new HashMap<>();
        pay.put("role_id", "r1");
        pay.put("role_name", "hero");
        pay.put("product_id", "p1");
        pay.put("product_name", "gems");
        pay.put("amount", amount);
        pay.put("server_id", "1");
        pay.put("server_name", "S1");
        pay.put("extend", "cp-extra");
        return pay;
    }

    @Test
    public void theOrderComesFirstAndThePaidChannelPayReachesTheGame() throws Exception {
        ChannelGame game = ChannelGame.start();
        SdkFunction.login(game.activity);
        assertEquals("0 login success", game.next(r -> r.startsWith("0 ")));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Payment.getInstance().answerPaid(true);
        try {
            SdkFunction.pay(pay("6.00"));
            assertEquals("3 pay success", game.next(r -> r.matches("(3|4|5|6|11) .*")));
        } finally {
            Payment.getInstance().answerPaid(false);
        }
        List<StandInServer.Request> all = StandInServer.start().requests();
        StandInServer.Request order = all.stream().filter(r -> r.path.equals("/channel/api/order")).reduce((a, b) -> b).get();
        StandInServer.Request channel = all.stream().filter(r -> r.path.equals("/juhe/juhe_pay_new")).reduce((a, b) -> b).get();
        assertTrue(all.indexOf(order) < all.indexOf(channel));
        assertTrue(channel.param("cp_order").startsWith("CO1001-"));
        assertEquals(ChannelSdkManager.getInstance().getUserInfo().getUid(), order.param("uid"));
        // the purchase reaches the ad attribution SDKs, a decimal amount included
        assertTrue(GDTAction.EVENTS.stream().anyMatch(e -> e.startsWith("PURCHASE") && e.contains("\"value\":600")));
    }

    @Test
    public void anOrderTheServerRefusesIsAPayFailureAndPayCanBeTriedAgain() throws Exception {
        ChannelGame game = ChannelGame.start();
        ChannelSdkManager.getInstance().getUserInfo().uid("nobody").token("no-token");
        SdkFunction.pay(pay("6"));
        assertEquals("5 not logged in", game.next(r -> r.startsWith("5 ")));
        SdkFunction.pay(pay("6"));
        assertEquals("5 not logged in", game.next(r -> r.startsWith("5 ")));
    }
}
