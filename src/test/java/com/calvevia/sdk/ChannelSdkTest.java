package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.config.GameType;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.event.ActiveEventHandler;
import com.calvevia.sdk.event.InitEvent;
import com.calvevia.sdk.upload.RealNameManager;
import com.example.server.ChannelRoutes;
import java.util.HashMap;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.example.server.StandInServer;
import org.robolectric.shadows.ShadowAlertDialog;
import com.privevia.sdk.BlankPlugin;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel SDK as a game drives it: init from the Application, then the main Activity's calls. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    @Test
    public void initLoadsTheChannelPluginOfTheConfig() {
        assertTrue(ChannelSdkManager.getPlugin() instanceof BlankPlugin);
        assertEquals("juhe", SdkFunction.getChannelName());
        assertTrue(SdkFunction.isSupportAccountSwitch());
    }

    @Test
    public void loginGoesThroughTheChannelToTheOwnServer() throws Exception {
        ChannelGame game = ChannelGame.start();
        SdkFunction.login(game.activity);
        String result = ChannelGame.await(() -> game.results.stream().filter(r -> r.startsWith("0 ")).findFirst().orElse(null));
        assertEquals("0 login success", result);
        Map<String, Object> data = SdkFunction.getLoginData();
        assertNotNull(data.get("uid"));
        assertNotNull(data.get("token"));
        assertNotNull(BlankPlugin.uid);
    }

    @Test
    public void anH5GameLogsInWithTheGamesAddress() throws Exception {
        ChannelGame game = ChannelGame.start();
        Configurationer.getInstance().setGameType(GameType.TYPE_HTML.getValue());
        try {
            assertEquals("0 login success", game.login("77_h5"));
        } finally {
            Configurationer.getInstance().setGameType(GameType.TYPE_NATIVE.getValue());
        }
        String url = String.valueOf(SdkFunction.getLoginData().get("url"));
        assertTrue(url, url.endsWith("/channel/h5game?uid=" + SdkFunction.getLoginData().get("uid") + "&token="
                + SdkFunction.getLoginData().get("token")));
    }

    @Test
    public void aRefusedOwnLoginReportsFailureAndRetriesOnTheStandbyAddress() throws Exception {
        ChannelGame game = ChannelGame.start();
        int before = logins();
        assertEquals("1 channel login data missing", game.login(null));
        ChannelGame.await(() -> logins() - before >= 3 ? true : null);
        assertEquals(3, logins() - before);
        assertEquals(1, game.results.stream().filter(r -> r.startsWith("1 ")).count());
    }

    private static int logins() {
        return (int) StandInServer.start().requests().stream().filter(r -> r.path.equals("/channel/api/login")).count();
    }

    @Test
    public void resultsReachTheListenerUntilItsActivityIsDestroyed() throws Exception {
        ChannelGame game = ChannelGame.start();
        SdkFunction.logout();
        assertEquals("7 LOGOUT SUCCESS", game.results.get(game.results.size() - 1));
        ChannelSdkContext.onDestroy(game.activity);
        int seen = game.results.size();
        SdkFunction.logout();
        assertEquals(seen, game.results.size());
    }

    @Test
    public void accountSwitchIsReported() throws Exception {
        ChannelGame game = ChannelGame.start();
        SdkFunction.accountSwitch(game.activity);
        assertEquals("10 logout switch", game.results.get(game.results.size() - 1));
    }

    @Test
    public void exitShowsTheChannelExitDialogOrConfirmsAtOnce() throws Exception {
        ChannelGame.start();
        boolean[] confirmed = {false};
        SdkFunction.exit(() -> confirmed[0] = true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(confirmed[0]);
        Configurationer.getChannelConf().setSdkexit(false);
        try {
            SdkFunction.exit(() -> confirmed[0] = true);
        } finally {
            Configurationer.getChannelConf().setSdkexit(true);
        }
        assertTrue(confirmed[0]);
    }

    @Test
    public void realNameVerificationAnswersTheGame() throws Exception {
        ChannelGame.start();
        String[] answer = {null};
        SdkFunction.realNameVerify((code, msg) -> answer[0] = code + " " + msg);
        assertEquals("0 ", answer[0]);
    }

    @Test
    public void theActivationIsReportedSigned() throws Exception {
        ChannelGame game = ChannelGame.start();
        int before = ChannelRoutes.ACTIVATIONS.get();
        ActiveEventHandler.reportActive(game.activity);
        assertEquals(Integer.valueOf(before + 1), ChannelGame.await(() -> ChannelRoutes.ACTIVATIONS.get() > before
                ? ChannelRoutes.ACTIVATIONS.get() : null));
    }

    @Test
    public void aRequestWithoutAnswerIsReportedAsAConnectionFailure() throws Exception {
        String address = UrlHome.UPLOAD_REAL_NAME;
        UrlHome.UPLOAD_REAL_NAME = StandInServer.start().baseUrl() + "/channel/nowhere";
        try {
            RealNameManager.getInstance().uploadRealName(new HashMap<>(Map.of("uid", "u1")));
            assertNotNull(ChannelGame.await(() -> ChannelRoutes.LOGS.stream().filter(l -> l.startsWith(
                    "/channel/logstores/http-log/track") && l.contains("code=404") && l.contains("nowhere")).findFirst().orElse(null)));
        } finally {
            UrlHome.UPLOAD_REAL_NAME = address;
        }
    }

    @Test
    public void theIntegrityCheckStaysInForce() throws Exception {
        assertTrue(InitEvent.initSdk(ChannelGame.start().activity));
    }
}
