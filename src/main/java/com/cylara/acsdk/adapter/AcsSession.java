package com.cylara.acsdk.adapter;

import com.cylara.acsdk.core.Slot;

import org.json.JSONObject;

/** The running stream as the cloud app client drives it: commands, its own slot, control and stop ({@link AcsAdapter#instance()}). */
public final class AcsSession {
    private static final AcsSession INSTANCE = new AcsSession();

    public static AcsSession getInstance() {
        return INSTANCE;
    }

    public void sendCommand(JSONObject command) {
        AcsAdapter.instance().sendJson(command);
    }

    public Slot getSlot() {
        return SlotManager.getInstance().getCurrentSlot();
    }

    /** Gives control back to the room's owner. */
    public void releaseControl() {
        AcsAdapter.instance().transferAdmin(true);
    }

    /** The play mode (0 audio and video ... 3 none) as the tracks the engine plays. */
    public void setMode(int mode) {
        AcsAdapter.instance().setPlayTracks(mode ^ 3);
    }

    public void stop() {
        AcsAdapter.instance().quit();
    }
}
