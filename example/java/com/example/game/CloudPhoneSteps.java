package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import com.example.server.StandInServer;
import com.galravex.cloudphone.R;
import com.galravex.cloudphone.SDKCloudPhoneManager;
import com.galravex.cloudphone.bean.SDKLoginResultBean;
import com.galravex.cloudphone.callback.CloudPhoneInitCallback;
import com.galravex.cloudphone.view.BasePopWindow;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.ICloudSdkListener;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import sdk.ui.util.CloudPhoneGlobals;

/** The cloud phone's part of the start, as a game drives SDKCloudPhoneManager, and the player's taps in its windows. */
final class CloudPhoneSteps {
    private static final SDKCloudPhoneManager PHONE = SDKCloudPhoneManager.INSTANCE;

    private CloudPhoneSteps() {
    }

    /** The game's init call, then (its callback has no success member) the start watches initSuccess. */
    static void run(Activity game) {
        boolean[] failed = {false};
        PHONE.init(game, "player-1", "channel-jwt-1", "9", 0, new CloudPhoneInitCallback() {
            @Override
            public void initError(int code, String msg) {
                Steps.log("SDKCloudPhoneManager.init", "error " + code + " " + msg);
                failed[0] = true;
            }

            @Override
            public void payment(String payment) {
                Steps.log("cloudphone payment", payment);
            }
        });
        if (waitFor(() -> PHONE.getInitSuccess$game_sdks() || failed[0], 100) && !failed[0]) {
            Steps.log("SDKCloudPhoneManager.init", "logged in as uid " + CloudPhoneGlobals.loginResultBean.getUid()
                    + ", cloud package " + CloudPhoneGlobals.INSTANCE.getPkgName() + ", online time open, cloud game SDK inited");
            play(game);
        }
    }

    /** The three H5 windows, a stream from the cloud phone window with its menu, a screenshot, shutdown. */
    private static void play(Activity game) {
        try {
            playIn(game);
        } catch (org.json.JSONException e) {
            Steps.log("cloud phone", e);
        }
    }

    private static void playIn(Activity game) throws org.json.JSONException {
        String server = StandInServer.start().baseUrl();
        PHONE.showUserCenterWindow();
        Steps.log("SDKCloudPhoneManager.showUserCenterWindow", loaded(R.id.userCenterWeb));
        PHONE.showUserCustomerWindow();
        Steps.log("SDKCloudPhoneManager.showUserCustomerWindow", loaded(R.id.userCustomerWeb));
        PHONE.showUserCloudPhoneWindow();
        Steps.log("SDKCloudPhoneManager.showUserCloudPhoneWindow", loaded(R.id.userCloudPhoneWeb));
        WebView web = popup().getContentView().findViewById(R.id.userCloudPhoneWeb);
        BasePopWindow.SDKCloudPhoneJSObject page = (BasePopWindow.SDKCloudPhoneJSObject) shadowOf(web).getJavascriptInterface("UserCloudPhoneJS");
        Steps.log("cloud phone page getUserInfo", page.getUserInfo());

        // the page starts the player's cloud phone with the user's client credentials
        SDKLoginResultBean user = CloudPhoneGlobals.loginResultBean;
        SDKLoginResultBean.ClientDTOBean client = user.getClientDTO();
        page.startCloudPhone(user.getFireFoxCloudUid(), "phone-1", 1, "instance-1", "My cloud phone", "device-1", 1L, server,
                client.getClientToken(), client.getClientSecretKey());
        Intent player = shadowOf(game).getNextStartedActivity();
        Steps.log("cloud phone startCloudPhone opens", player.getComponent().getShortClassName() + " for "
                + player.getStringExtra("userPhoneId") + ", package " + ((CloudSdk) CloudSdk.getInstance()).getStartConfig().getPkgName());
        page.notifyScreenshots("phone-1", server + "/cloudphone/screenshots/phone-1.jpg", client.getClientToken(),
                client.getClientSecretKey(), user.getFireFoxCloudUid());
        Steps.log("cloud phone notifyScreenshots", waitFor(() -> received("screenshot")) ? "the cloud app API was asked" : "no request");

        // the player's taps in the stream's float menu (the player screen is a plain Activity here)
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ICloudSdkListener menu = ((CloudSdk) CloudSdk.getInstance()).getStartConfig().getListener();
        menu.onMenuClick(screen, view(screen, R.id.restartLayout));
        ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
        Steps.log("cloud phone menu reboot, dialog ok", waitFor(() -> received("reboot")) ? "reboot sent to the cloud" : "no request");
        menu.onMenuClick(screen, view(screen, R.id.cpCopyIc));
        Steps.log("cloud phone menu copy", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
        waitFor(() -> false, 6); // the menu ignores taps less than 500 ms apart
        menu.onMenuClick(screen, view(screen, R.id.backGameLayout));
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.okTv).performClick();
        Steps.log("cloud phone menu back, dialog ok", "stream stopped, player screen finishing " + screen.isFinishing());

        PHONE.finishCloudSDK(game);
        Steps.log("SDKCloudPhoneManager.finishCloudSDK", "windows shown " + popup().isShowing() + ", cloud game SDK inited "
                + ((CloudSdk) CloudSdk.getInstance()).isInited());
    }

    private static PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String loaded(int webId) {
        return shadowOf((WebView) popup().getContentView().findViewById(webId)).getLastLoadedUrl();
    }

    private static View view(Activity screen, int id) {
        View v = new View(screen);
        v.setId(id);
        return v;
    }

    private static boolean received(String api) {
        return StandInServer.start().requests().stream().anyMatch(r -> r.path.endsWith("/" + api));
    }

    /** Turns the main looper until {@code done}, at most 5 s. */
    static boolean waitFor(BooleanSupplier done) {
        return waitFor(done, 50);
    }

    private static boolean waitFor(BooleanSupplier done, int turns) {
        for (int i = 0; i < turns && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }
}
