package com.galravex.cloudphone;

/**
 * The build's constants (the Android Gradle build generates this class; this one is the release build's).
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
