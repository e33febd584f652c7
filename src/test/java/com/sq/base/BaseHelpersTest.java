package com.sq.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sq.base.pub.NetWorkUtil;
import com.sq.base.pub.ToastHelper;
import com.sq.base.pub.listener.NetWorkListenerReceiver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The base helpers the cloud game UI rests on. */
@RunWith(RobolectricTestRunner.class)
public class BaseHelpersTest {

    @Test
    public void collectorKnowsLiveActivitiesAndFinishesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityCollector.add(activity, Activity.class);
        assertTrue(ActivityHelper.isActivityExist(Activity.class));
        ActivityCollector.finishAll();
        assertTrue(activity.isFinishing());
        assertFalse(ActivityHelper.isActivityExist(Activity.class));
    }

    @Test
    public void toastShowsOnTheMainThreadAndReplacesTheLastOne() {
        Context context = RuntimeEnvironment.getApplication();
        ToastHelper.show(context, "first");
        ToastHelper.show(context, "second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void networkChangesReachTheListenersOncePerChange() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetWorkListenerReceiver receiver = NetWorkListenerReceiver.getInstance();
        receiver.isRegistered = false;
        final List<String> events = new ArrayList<>();
        receiver.registerChangeListener(app, new NetWorkUtil.NetworkChangeListener() {
            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onConnected(NetWorkUtil.NetworkType type) {
                events.add(type.name());
            }
        });
        // the Wi-Fi actions are registered too
        boolean wifi = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            wifi |= w.getBroadcastReceiver() == receiver && w.getIntentFilter().hasAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        }
        assertTrue(wifi);

        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(app);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(app);
        broadcast(app);
        assertEquals(List.of("disconnected", "NETWORK_WIFI"), events);
        receiver.listeners.clear();
    }

    private static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adapterNotifiesTheInsertedPositions() {
        BaseRecyclerViewAdapter<String> adapter = new BaseRecyclerViewAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void onBindData(BaseViewHolder holder, String item, int position, int type) {
            }

            @Override
            public int getItemCount() {
                return mDatas.size();
            }
        };
        final List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        adapter.addData("a");
        adapter.addDatasToEnd(List.of("b", "c"));
        assertEquals(List.of("0+1", "1+2"), inserted);

        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setId(View.generateViewId());
        BaseViewHolder holder = new BaseViewHolder(text);
        assertEquals(text, holder.getView(text.getId()));
    }
}
