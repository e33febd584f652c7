package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.Slot;

/** This client's slot in the room ({@link AcsAdapter#slotInfo()}). */
public final class SlotManager {
    private static final SlotManager INSTANCE = new SlotManager();

    public static SlotManager getInstance() {
        return INSTANCE;
    }

    public Slot getCurrentSlot() {
        return AcsAdapter.instance().slotInfo();
    }

    public Slot getSelfSlot() {
        return getCurrentSlot();
    }
}
