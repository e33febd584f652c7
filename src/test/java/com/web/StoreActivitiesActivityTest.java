package com.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web store: opened through WebShowManager, its page loaded with the role's query, its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivitiesActivityTest {

    private Intent open(String url) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WebShowManager.getInstance().openStoreActivities(game, url, "g1", "game", "c1", "r1", "role", "s1");
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void storeLoadsThePageWithTheRoleAndOpensLinksThroughTheBridge() throws Exception {
        Intent intent = open("https://forum.example/x");
        assertEquals(StoreActivitiesActivity.class.getName(), intent.getComponent().getClassName());
        StoreActivitiesActivity store = Robolectric.buildActivity(StoreActivitiesActivity.class, intent).setup().get();
        WebView web = store.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://store-a.example/index.html#/?"));
        assertTrue(loaded, loaded.contains("server_id=s1") && loaded.contains("role_id=r1") && loaded.contains("game_id=g1"));

        Object bridge = shadowOf(web).getJavascriptInterface("webJSBridge");
        Method openUri = bridge.getClass().getMethod("openUri", String.class);
        openUri.invoke(bridge, "https://shop.example/item/7");
        Intent view = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/item/7", view.getDataString());

        store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(store.isFinishing());
    }

    @Test
    public void shGameUrlsOpenTheSecondStore() {
        Intent intent = open("https://sh-game.example/forum");
        assertEquals("https://store-b.example/index.html#/", intent.getStringExtra("value"));
    }
}
