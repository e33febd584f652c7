/*
 * Manages logcat and BSLog output files, named c_<MM-dd_HH-mm-ss>.txt, in a "log" subdirectory.
 * startLogcat and setupBsLog take the same steps: they delete matching files in the base directory
 * itself, prune the log directory to the three newest files, and then start writing a new
 * timestamped file, either from a background logcat process or through a LogFileWriter built with
 * JniNative.cipher(). zipLogs bundles the listed files into a zip file inside the log directory.
 */
package com.cylara.acsdk.helper;

import com.cylara.acsdk.adapter.JniNative;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.utils.BSLog;
import com.cylara.utils.Log;
import com.cylara.utils.LogFileWriter;
import com.cylara.utils.Zipper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class LogcatHelper {
    /**
     * The pattern has no year, so sorting relies on lastModified rather than on file names.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd_HH-mm-ss");

    /**
     * Returns null when there are no matching files or when zipping fails. The zip is named by the
     * current time and does not match the ".txt" filter, so later listings leave it out.
     */
    public static File zipLogs() {
        File logDir = logDir(null);
        File[] files = listLogFiles(logDir);
        if (files != null && files.length > 0) {
            File zip = new File(logDir, DATE_FORMAT.format(new Date()) + ".zip");
            if (new Zipper().zip(files, zip)) {
                return zip;
            }
        }
        return null;
    }

    // Lists the logcat files, newest first.
    public static File[] listLogFiles(File logDir) {
        // listFiles returns null for a missing or unreadable directory, and callers check for
        // that. Sorting is skipped for zero or one file because the order cannot change.
        File[] files = logDir.listFiles((final File dir, final String filename) ->
                filename.matches("c_.*_.*.txt"));
        if (files != null && files.length > 1) {
            Arrays.sort(files, (file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                Log.info("LogcatHelper", "[" + i + "]" + file.getName() + ", " +
                        file.lastModified() + ", " + file.length());
            }
        }

        return files;
    }

    // Keeps only the three newest log files.
    public static void deleteOldLogs(File logDir) {
        File[] files = listLogFiles(logDir);
        // The array is newest-first, so indices from 3 upward are the older files; with five
        // files, indices 4 and 3 are deleted.
        if (files != null && files.length > 3) {
            for (int i = files.length - 1; i >= 3; --i) {
                File file = files[i];
                Log.info("LogcatHelper", "delete: " + file.getName() + ", " + file.length());
                file.delete();
            }
        }
    }

    public static void startLogcat(File dir, boolean clear) {
        try {
            // dir must not be null here, unlike in logDir. Old files are pruned before the new
            // file name is made, so at most four files remain once logging starts.
            deleteLogFiles(dir);
            File logDir = logDir(dir);
            deleteOldLogs(logDir);
            // The "&&" chain needs a shell, hence "sh -c". The plain exec splits the command on
            // whitespace without a shell. Neither branch waits for the process, so logcat keeps
            // writing in the background.
            if (clear) {
                String command = "logcat -c && logcat -f " + logFilePath(logDir);
                Log.info("LogcatHelper", command);
                Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            } else {
                String command = "logcat -f " + logFilePath(logDir);
                Log.info("LogcatHelper", command);
                Runtime.getRuntime().exec(command);
            }
        } catch (IOException ex) {
            Log.error("LogcatHelper", ex.toString());
            ex.printStackTrace();
        }
    }

    public static String logFilePath(File dir) {
        return String.format("%s/c_%s.txt", dir.getAbsolutePath(), DATE_FORMAT.format(new Date()));
    }

    public static File logDir(File baseDir) {
        final File logDir;
        if (baseDir != null) {
            logDir = new File(baseDir, "log");
        } else {
            // With no base directory, the SDK root path is used; the result of mkdirs is not
            // checked.
            logDir = new File(AcsConfig.getRootPath(), "log");
        }
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    public static void deleteLogFiles(File dir) {
        File[] files = dir.listFiles((final File dir1, final String filename) ->
                filename.matches("c_.*_.*.txt"));
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void setupBsLog(File baseDir) {
        deleteLogFiles(baseDir);
        File logDir = logDir(baseDir);
        deleteOldLogs(logDir);
        BSLog.setup(new LogFileWriter(JniNative.cipher(), logFilePath(logDir)));
    }
}
