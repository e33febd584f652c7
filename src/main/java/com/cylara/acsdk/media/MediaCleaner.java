package com.cylara.acsdk.media;

/** Drops what the media sessions still hold when a player is released. */
public final class MediaCleaner {
    private MediaCleaner() {
    }

    public static void clean() {
        synchronized (MediaSession.sessions) {
            for (MediaSession s : MediaSession.sessions) {
                s.reset();
                s.unbind(2);
            }
        }
    }
}
