package com.tellerel.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.example.server.StandInServer;
import com.tellerel.sdk2.beans.PhoneCode;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Country codes and the SMS code through SmsCodeHelper, against the stand-in SMS service. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        HttpClientFactory.baseUrl = StandInServer.start().baseUrl() + "/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void loadsCountryCodesAndSendsASignedCode() throws Exception {
        AtomicReference<List<PhoneCode>> codes = new AtomicReference<>();
        SmsCodeHelper.loadCountryCodes(activity, codes::set);
        assertEquals("+86", await(codes).get(0).code);

        AtomicReference<String> token = new AtomicReference<>();
        SmsCodeHelper.sendSmsCode(activity, "13800000000", "+86", 1, token::set);
        assertNotNull(await(token));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        StandInServer.Request sent = StandInServer.start().requests().stream()
                .filter(r -> r.path.equals("/sms/send")).reduce((a, b) -> b).get();
        assertEquals("86", sent.param("c_code"));
    }

    @Test
    public void anEmptyPhoneIsNotSent() {
        SmsCodeHelper.sendSmsCode(activity, "", "86", 1, t -> {});
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }
}
