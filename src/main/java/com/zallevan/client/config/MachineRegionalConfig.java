package com.zallevan.client.config;

import org.json.JSONObject;

/** The machine region the server's config assigns ({@code machineRegional}, JSON with {@code regionId}), or 0. */
public final class MachineRegionalConfig {
    private static final MachineRegionalConfig INSTANCE = new MachineRegionalConfig();
    private volatile long target;

    public static MachineRegionalConfig getInstance() {
        return INSTANCE;
    }

    public void setLocalMachineInfo(String info) {
        try {
            JSONObject json = new JSONObject(info);
            target = json.optLong("regionId", json.optLong("id"));
        } catch (Exception e) {
            try {
                target = Long.parseLong(info.trim());
            } catch (Exception notNumber) {
                target = 0;
            }
        }
    }

    public long getTargetMachineLocation() {
        return target;
    }
}
