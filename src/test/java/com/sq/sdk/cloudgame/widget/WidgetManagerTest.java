package com.sq.sdk.cloudgame.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import com.galravex.cloudphone.R;
import com.sq.sdk.cloudgame.widget.nav.NavigatorBarWidget;
import com.sq.sdk.cloudgame.widget.nav.RotationWidget;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's widgets: registered once made, they take its clicks and turn with the stream. */
@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest {

    @Test
    public void navBarTakesThePlayersClicksAndTheRotationTurnsWithTheStream() {
        Context context = RuntimeEnvironment.getApplication();
        WidgetManager.getInstance().widgets.clear();
        NavigatorBarWidget nav = new NavigatorBarWidget(context);
        RotationWidget rotation = new RotationWidget(context);
        assertEquals(2, WidgetManager.getInstance().widgets.size());

        List<Integer> clicked = new ArrayList<>();
        ClickDispatcher.Holder.INSTANCE.onClickedListener(v -> clicked.add(v.getId()));
        nav.findViewById(R.id.sq_cloudplay_ctrl_sys_nav_bar_tasks).performClick();
        assertEquals(List.of(R.id.sq_cloudplay_ctrl_sys_nav_bar_tasks), clicked);

        rotation.addView(new View(context), new ViewGroup.LayoutParams(100, 20));
        for (OrientationChangeListener listener : OrientationChangeNotifier.Holder.INSTANCE.listeners) {
            listener.onOrientationChange(Configuration.ORIENTATION_LANDSCAPE);
        }
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rotation.measure(any, any);
        assertEquals(20, rotation.getMeasuredWidth());
        assertEquals(100, rotation.getMeasuredHeight());
        WidgetManager.getInstance().widgets.clear();
    }
}
