package com.sq.sdk.cloudgame;

/**
 * Listener of {@link ICloudSdkApi#joinLiveRoom}.
 */
public interface LiveRoomListener {
}
