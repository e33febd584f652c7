package com.sq.sdk.cloudgame.widget;

/**
 * The name the player's callback uses for {@link ClickListenerRegistry} when it tells the widgets
 * ({@link ClickListenerRegistry#listeners}) the new orientation.
 */
public final class OrientationChangeNotifier {

    public static class Holder {
        public static final ClickListenerRegistry INSTANCE = ClickListenerRegistry.getInstance();
    }
}
