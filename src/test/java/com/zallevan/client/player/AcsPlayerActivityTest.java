package com.zallevan.client.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.ContextHolder;
import com.galravex.cloudphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcsPlayerActivityTest {
    @Test
    public void theBuiltInPlayerShowsTheStreamOfThePlayerServiceWhileLoading() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        Bundle args = new Bundle();
        args.putString("pkgName", "com.example.cloudgame");
        args.putBoolean("fastLaunch", true);
        AcsPlayerActivity.start(args);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcsPlayerActivity.class.getName(), started.getComponent().getClassName());

        AcsPlayerActivity activity = Robolectric.buildActivity(AcsPlayerActivity.class, started).setup().get();
        PlayerFragment fragment = (PlayerFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_player);
        assertSame(AcsPlayerService.getInstance(), fragment.getPlayer());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_container).getVisibility());
    }
}
