package com.cylara.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/** Appends the log's lines to a file, each line passed through the engine's log cipher when it has one. */
public final class LogFileWriter implements BSLog.Writer {
    private final Cipher cipher;
    private final String path;

    public LogFileWriter(Cipher cipher, String path) {
        this.cipher = cipher;
        this.path = path;
    }

    @Override
    public synchronized void write(int priority, String tag, String msg) {
        byte[] line = (tag + ": " + msg + "\n").getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            byte[] data = cipher == null ? line : cipher.update(line);
            if (data != null) {
                out.write(data);
            }
        } catch (IOException e) {
            android.util.Log.e("LogFileWriter", e.toString());
        }
    }
}
