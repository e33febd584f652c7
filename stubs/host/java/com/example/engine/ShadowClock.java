package com.example.engine;

import com.cylara.acsdk.core.Clock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the engine's NTP clock: the local wall clock. */
@Implements(Clock.class)
public class ShadowClock {
    @Implementation
    protected static long nativeNtpTime() {
        return System.currentTimeMillis();
    }
}
