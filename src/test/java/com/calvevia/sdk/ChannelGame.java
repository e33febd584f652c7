package com.calvevia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.example.server.StandInServer;
import com.galderen.sdk_juhe.BFSDKManager;
import com.galderen.sdk_juhe.base.GetDataImpl;
import com.privevia.sdk.BlankPlugin;
import com.quicksdk.Extend;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's main Activity behind the integrity check (InitEvent.initSdk, which stays in force): what initMainActivity
 * sets before the check, then the calls that follow it, with the game's result listener; the juhe channel's server is
 * the stand-in. Each result the game receives is kept as "code msg".
 */
public final class ChannelGame {
    public final Activity activity;
    public final List<String> results = new CopyOnWriteArrayList<>();
    private int consumed;

    public static ChannelGame start() throws Exception {
        return new ChannelGame();
    }

    private ChannelGame() throws Exception {
        GetDataImpl.server = StandInServer.start().baseUrl();
        Extend.getInstance().setExtrasConfig("bq_androidchannleid", "77");
        set(BFSDKManager.class, null, "instance", null);
        set(SdkFunction.class, null, "lastTime", 0L);
        SdkFunction.releaseLoginLock();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the screens it starts are declared
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelSdkContext.init(activity, (code, msg, data) -> results.add(code + " " + msg));
        set(ChannelSdk.class, ChannelSdk.getInstance(), "mainActivity", activity);
        ChannelSdkManager.getInstance().setTopContext(activity);
        ChannelSdkManager.getPlugin().initActivity(activity);
        await(() -> BlankPlugin.isInit ? true : null);
    }

    /** The own-server login that a channel login leads to (ChannelSdkManager.onChannelLogined(1)), for a channel account. */
    public String login(String channelUid) throws InterruptedException {
        BlankPlugin.uid = channelUid;
        BlankPlugin.token = "channel-token";
        int seen = results.size();
        LoginManager.getInstance().login();
        consumed = seen;
        return next(r -> true);
    }

    /** The next result the game receives that {@code matches}, waiting for it. */
    public String next(java.util.function.Predicate<String> matches) throws InterruptedException {
        return await(() -> {
            for (int i = consumed; i < results.size(); i++) {
                if (matches.test(results.get(i))) {
                    consumed = i + 1;
                    return results.get(i);
                }
            }
            return null;
        });
    }

    public static void set(Class<?> owner, Object target, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Turns the main looper until {@code what} answers, at most 10 s. */
    public static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) return value;
            Thread.sleep(10);
        }
        return null;
    }
}
