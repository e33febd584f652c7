package com.sq.sdk.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import com.sq.sdk.cloudgame.widget.ClickListenerRegistry;
import com.sq.sdk.cloudgame.widget.SUnionSdkWW;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud player's preferences per device, and the click listener registry. */
@RunWith(RobolectricTestRunner.class)
public class SpConstTest {

    @Test
    public void devicePreferencesAreKeptPerDevice() {
        Context context = RuntimeEnvironment.getApplication();
        SpConst.prefs = null;
        SpConst.putPhoneRootStatus(context, "d1", 1);
        SpConst.putCloudPhoneMuteState(context, "d1", true);
        SpConst.putSetResolutionState(context, "", 3);
        assertEquals(1, SpConst.getPhoneRootStatus(context, "d1"));
        assertEquals(-1, SpConst.getPhoneRootStatus(context, "d2"));
        assertTrue(SpConst.getCloudPhoneMuteState(context, "d1"));
        assertEquals(-1, SpConst.getResolutionState(context, ""));
        assertEquals(1, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt("sq_phone_root_enable_state_d1", 0));
    }

    @Test
    public void registryHandsTheListenerToEachWidgetOnce() {
        final List<View.OnClickListener> got = new ArrayList<>();
        SUnionSdkWW widget = got::add;
        ClickListenerRegistry registry = ClickListenerRegistry.getInstance();
        registry.listeners.clear();
        registry.addListener(widget);
        registry.addListener(widget);
        registry.addListener(null);
        View.OnClickListener click = v -> { };
        registry.onClickedListener(click);
        assertEquals(List.of(click), got);
        registry.listeners.clear();
    }
}
