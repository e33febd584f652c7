package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.Slot;

/** This client's slot in the room ({@link AcsAdapter#slotInfo()}). */
public final class SlotManager {
    private static final SlotManager INSTANCE = new SlotManager();

    public static SlotManager getInstance() {
        return INSTANCE;
    }

    /** Null before a session set the engine's adapters up. */
    public Slot getCurrentSlot() {
        AcsAdapter adapter = AcsAdapter.instance();
        return adapter == null ? null : adapter.slotInfo();
    }

    public Slot getSelfSlot() {
        return getCurrentSlot();
    }
}
