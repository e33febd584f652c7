package com.sq.sdk.cloudgame;

/**
 * How the stream's frame is fitted to the screen; the ordinal is what {@code CloudAppClient.setSpecifyFrameAspect}
 * takes (0 as the stream comes, 1 stretched to 16:9).
 */
public enum FrameAspectType {
    FRAME_ASPECT_NON, FRAME_ASPECT_16_9
}
