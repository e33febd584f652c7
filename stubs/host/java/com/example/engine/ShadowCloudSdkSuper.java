package com.example.engine;

import com.sq.sdk.cloudgame.CloudSdkSuper;
import org.robolectric.annotation.Implements;

/**
 * Native-engine stand-in for the cloud game SDK's start-up library load: shadowing CloudSdkSuper has Robolectric
 * instrument it, which turns its System.loadLibrary("vfs") into a no-op (libvfs itself is ShadowVFS).
 */
@Implements(CloudSdkSuper.class)
public class ShadowCloudSdkSuper {
}
