package com.sq.sdk.cloudgame.widget;

/**
 * The name the player uses for {@link ClickListenerRegistry}: hands its click listener to every widget.
 */
public final class ClickDispatcher {

    public static class Holder {
        public static final ClickListenerRegistry INSTANCE = ClickListenerRegistry.getInstance();
    }
}
