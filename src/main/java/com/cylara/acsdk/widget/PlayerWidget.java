package com.cylara.acsdk.widget;

/** A widget of the player's UI that the engine configures ({@code AcsConfig.setup}). */
public interface PlayerWidget {
}
