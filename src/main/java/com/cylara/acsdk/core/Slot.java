/*
 * Holds one slot's user, device, token, auth and permission data in public fields, with checks on
 * the permission bit mask and the admin flag, a comma-joined text form and a native
 * class-initializer hook.
 */
package com.cylara.acsdk.core;

public class Slot {
    public int id;
    public String userId;
    public String userPhoneId;
    public String version;
    public String devType;
    public String token;
    public String authFeature;
    public String authArgs;
    public boolean admin;

    // permissions
    public int permissions;
    public int perm_control = -1;
    public int perm_camera = -1;
    public int perm_microphone = -1;
    public int perm_secureInput = -1;
    public int perm_sensor = -1;
    public String traceId;

    private boolean hasPermission(int perm_) {
        // True when any bit of perm_ is also set in permissions; a mask of 0 always gives false.
        return (permissions & perm_) != 0;
    }
    // bit 1 of the permission mask
    public boolean hasControlPermission() {
        return hasPermission(1);
    }

    public String toString() {
        return id + "," + userId + "," + userPhoneId + "," + version + "," + devType + "," + token + "," + authFeature + "," + admin + "," + permissions +"," + traceId;
    }

    public static native void nativeClassInit();

    public boolean hasAdmin() {
        return admin;
    }
}
