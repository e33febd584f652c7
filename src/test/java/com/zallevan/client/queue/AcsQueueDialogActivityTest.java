package com.zallevan.client.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cylara.utils.ContextHolder;
import com.galravex.cloudphone.R;
import com.zallevan.client.api.CloudAppDefaultQueueUiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcsQueueDialogActivityTest {
    @Test
    public void theDefaultQueueUiOpensTheDialogWithThePlaceInTheQueue() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        Bundle queue = new Bundle();
        queue.putInt("queueIndex", 7);
        new CloudAppDefaultQueueUiListener().onJoinQueue(queue);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("join", started.getStringExtra("handle"));
        AcsQueueDialogActivity dialog = Robolectric.buildActivity(AcsQueueDialogActivity.class, started).setup().get();
        assertEquals("7", ((TextView) dialog.findViewById(R.id.queue_index)).getText().toString());
    }
}
