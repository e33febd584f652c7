package com.galravex.lib.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import org.robolectric.RuntimeEnvironment;
import com.galravex.lib.constant.SDKConstant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OAID from the device's id service (SDKConfigure falls back to getSelfOaid when the MSA SDK is absent). */
@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceOaidIsTaken() {
        Settings.Secure.putString(context.getContentResolver(), DeviceIDManager.SETTING, "5f3a9c1e-oaid");
        OaidHelper.getInstance().getSelfOaid();
        assertEquals("5f3a9c1e-oaid", OAIDConstants.OAID);
    }

    @Test
    public void placeholderOaidOfZerosIsRejected() {
        Settings.Secure.putString(context.getContentResolver(), DeviceIDManager.SETTING, "00000000-0000-0000");
        OaidHelper.getInstance().getSelfOaid();
        assertEquals("", OAIDConstants.OAID);
        assertTrue(SDKConstant.INSTANCE.getOAID_ERROR().startsWith("code:10005"));
    }
}
