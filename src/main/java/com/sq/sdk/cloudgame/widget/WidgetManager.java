package com.sq.sdk.cloudgame.widget;

import java.util.List;

/**
 * Records the player's widgets: the list of {@link ClickListenerRegistry}, which hands them the click listener.
 */
public final class WidgetManager {

    public final List<SUnionSdkWW> widgets = ClickListenerRegistry.getInstance().listeners;

    public static WidgetManager getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final WidgetManager INSTANCE = new WidgetManager();
    }

    public void register(WidgetContract widget) {
        ClickListenerRegistry.getInstance().addListener(widget);
    }
}
