package com.sq.sdk.cloudgame;

/**
 * Listener of {@link ICloudSdkApi#loginWithIM}.
 */
public interface IImLoginListener {
}
