package com.cylara.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Runs shell commands ({@code sh -c}) one at a time and keeps the output of the last one. */
public final class Shell {
    private static final Shell INSTANCE = new Shell();
    private String output = "";

    public static Shell getInstance() {
        return INSTANCE;
    }

    /** Runs the command; its output (stdout and stderr) is then {@link #getOutput()}. */
    public synchronized boolean exec(String command) {
        return runForExitCode(command) == 0;
    }

    public synchronized int runForExitCode(String command) {
        output = "";
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            int code = process.waitFor();
            output = out.toString();
            return code;
        } catch (Exception e) {
            Log.error("Shell", e.toString());
            output = e.toString();
            return -1;
        }
    }

    public synchronized String getOutput() {
        return output;
    }
}
