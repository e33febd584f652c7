package com.sq.sdk.cloudgame.widget;

import java.util.List;

/**
 * Tells the player's widgets the new orientation: the widgets {@link ClickListenerRegistry} records.
 */
public final class OrientationChangeNotifier {

    public final List<SUnionSdkWW> listeners = ClickListenerRegistry.getInstance().listeners;

    public static class Holder {
        public static final OrientationChangeNotifier INSTANCE = new OrientationChangeNotifier();
    }
}
