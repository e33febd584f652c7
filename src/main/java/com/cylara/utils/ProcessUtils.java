/*
 * Runs external commands and reads process ids. runCommand starts a child process, keeps at most a
 * caller-sized prefix of its standard output and drains the rest before waiting for exit. getPid
 * reads the process's private pid field through ReflectHelper. The two static sets hold fixed user
 * and command names, filled once at class load.
 */
package com.cylara.utils;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"SameParameterValue"})
public final class ProcessUtils {

    private static final Set<String> EXCLUDE_USER = new HashSet<>();
    private static final Set<String> EXCLUDE_COMMAND = new HashSet<>();

    static {

        EXCLUDE_USER.add("root");
        EXCLUDE_USER.add("system");
        EXCLUDE_USER.add("shell");
        EXCLUDE_USER.add("logd");
        EXCLUDE_USER.add("drm");
        EXCLUDE_USER.add("media");
        EXCLUDE_USER.add("radio");
        EXCLUDE_USER.add("keystore");

        EXCLUDE_COMMAND.add("su");
        EXCLUDE_COMMAND.add("ps");
        EXCLUDE_COMMAND.add("grep");
        EXCLUDE_COMMAND.add("system");
        EXCLUDE_COMMAND.add("sdcard");
        EXCLUDE_COMMAND.add("com.android.systemui");
        EXCLUDE_COMMAND.add("com.android.launcher");
        EXCLUDE_COMMAND.add("com.android.defcontainer");
        EXCLUDE_COMMAND.add("android.process.acore");
    }


    public static int getPid(Process process) {
        try {
            // ReflectHelper.getField searches the runtime class and its superclasses for an
            // instance field named pid. A missing field, a non-Integer value or any other
            // throwable ends in the -1 below.
            return (Integer) ReflectHelper.getField(process, "pid");
        } catch (Throwable ignored) {
            return -1;
        }
    }

    public static String runCommand(String[] cmd, int stdOutBuffer) {

        Process process = null;

        try {
            process = Runtime.getRuntime().exec(cmd);

            byte[] stdOutBytes = new byte[stdOutBuffer];
            int len = 0;
            int n;
            // Stops once the buffer is full or read returns -1; e.g. stdOutBuffer 4096 with 10000
            // bytes of output leaves len at 4096.
            while (len < stdOutBytes.length
                    && (n = process.getInputStream().read(stdOutBytes, len, stdOutBytes.length - len)) > 0) {
                len += n;
            }
            byte[] rest = new byte[1024];
            while (process.getInputStream().read(rest) != -1) {
                // discard output beyond the buffer so the child can exit
            }
            process.waitFor();
            // Decoded with the platform default charset; no output, or a stdOutBuffer of 0, yields
            // null instead of an empty string.
            return len > 0 ? new String(stdOutBytes, 0, len) : null;

        } catch (Exception e) {
            e.printStackTrace();
            // Process is still null only if exec itself failed.
            if (process != null) {
                process.destroy();
            }
        }

        return null;
    }

}
