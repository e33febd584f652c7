package com.galravex.cloudphone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import com.galravex.cloudphone.R;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The cloud phone menu's dialogs: reboot, stop (with "don't ask again") and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class CloudPhoneDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void restartDialogCallsBackOnlyOnOk() {
        AtomicInteger calls = new AtomicInteger();
        RestartDeviceDialogHolder holder = new RestartDeviceDialogHolder(activity);
        holder.setDialogHolderClickCallback(calls::incrementAndGet);
        holder.show();
        click(holder.getDialog(), R.id.cancelTv);
        assertFalse(holder.getDialog().isShowing());
        assertEquals(0, calls.get());
        holder.show();
        click(holder.getDialog(), R.id.okTv);
        assertFalse(holder.getDialog().isShowing());
        assertEquals(1, calls.get());
    }

    @Test
    public void stopDialogRemembersDontAskAgain() {
        AtomicInteger calls = new AtomicInteger();
        StopCloudPhoneDialogHolder holder = new StopCloudPhoneDialogHolder(activity);
        holder.setDialogHolderClickCallback(calls::incrementAndGet);
        holder.show();
        click(holder.getDialog(), R.id.okTv);
        assertEquals(1, calls.get());
        assertEquals(0, activity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE).getInt("xqhy_check_state", 0));
        holder.show();
        ((CheckBox) holder.getDialog().findViewById(R.id.promptCheck)).setChecked(true);
        click(holder.getDialog(), R.id.okTv);
        assertEquals(2, calls.get());
        assertEquals(1, activity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE).getInt("xqhy_check_state", 0));
    }

    @Test
    public void loadingDialogSpinsWhileShown() {
        CPSDKLoadingDialogHolder holder = new CPSDKLoadingDialogHolder(activity);
        holder.show();
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.loadingIv).getAnimation());
        holder.dismiss();
        assertFalse(dialog.isShowing());
    }
}
