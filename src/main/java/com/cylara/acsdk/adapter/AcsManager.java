package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;

/** The session's slot (its token signs room requests) and the stream's profiles. */
public final class AcsManager {
    private static final AcsManager INSTANCE = new AcsManager();

    public static AcsManager getInstance() {
        return INSTANCE;
    }

    public Slot getSessionInfo() {
        Slot slot = SlotManager.getInstance().getCurrentSlot();
        return slot == null ? new Slot() : slot;
    }

    /** The stream profile {@code index} (its codec is recorded for the next start). */
    public MediaInfo getStreamConfig(int index) {
        AcsAdapter adapter = AcsAdapter.instance();
        MediaInfo info = adapter == null ? null : adapter.readProfile(index);
        return info == null ? new MediaInfo() : info;
    }
}
