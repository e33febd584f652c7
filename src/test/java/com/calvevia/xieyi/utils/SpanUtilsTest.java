package com.calvevia.xieyi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import com.calvevia.xieyi.ChannelActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agreement tips: each agreement's name is a link to its page. */
@RunWith(RobolectricTestRunner.class)
public class SpanUtilsTest {

    private static String open(Activity activity, SpannableString text, String name) {
        int start = text.toString().indexOf(name);
        ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
        spans[0].onClick(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void eachAgreementLinksToItsPage() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpannableString tip = SpanUtils.getTipSpan(activity, 4, "user", "privacy", "children", "channel");
        assertEquals(4, tip.getSpans(0, tip.length(), ClickableSpan.class).length);
        assertEquals("user", open(activity, tip, "《用户协议》"));
        assertEquals("privacy", open(activity, tip, "《隐私政策》"));
        assertEquals("children", open(activity, tip, "《儿童隐私保护指引》"));
        assertEquals("channel", open(activity, tip, "《第三方渠道服务协议》"));
        SpannableString refused = SpanUtils.getNotAgree(activity, 2, "", "privacy", "children", "channel");
        assertEquals(2, refused.getSpans(0, refused.length(), ClickableSpan.class).length);
        assertEquals("privacy", open(activity, refused, "《用户协议》"));
        assertEquals("privacy", open(activity, refused, "《隐私政策》"));
    }
}
