package com.cylara.acsdk.helper;

import com.cylara.utils.Log;
import com.cylara.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Tests MTU using "ping".
 */
public class MtuTester implements Runnable{
    public static final List<Pattern> PATTERNS = createPatterns();
    private static final String LOG_TAG = "MTUTest";
    public final String address;
    public final boolean verbose;
    public boolean replyReceived;
    public boolean awaitingReply;
    public boolean finished;

    // Receives the matched lines of the ping output.
    public final LineListener listener = new LineListener() {
        @Override
        public boolean onLine(Pattern pattern, String line)
        {
            awaitingReply = false;
            if (line.contains("bytes from")) {
                replyReceived = true;
                Log.info(LOG_TAG, line);
            } else if (verbose) {
                Log.info(LOG_TAG, line);
            }
            return replyReceived;
        }
    };

    /**
     * MTU and IP address are reported using this method.
     *
     * @param address Name or IP address.
     * @param mtu The MTU value.
     */
    public void onResult(String address, int mtu) {
        Log.info(LOG_TAG, "address:" + address + ", mtu:" + mtu);
    }

    public void onTimeout(String address){
        Log.info(LOG_TAG, "address:" + address);
    }

    /**
     * @param address The address.
     * @param verbose Verbose flag. Produces a lot of logging output.
     */
    public MtuTester(String address, boolean verbose) {
        this.address = address;
        this.verbose = verbose;
    }

    /**
     * Starts test.
     */
    public void start() {
        replyReceived = false;
        finished = false;
        new Thread(this).start();
    }

    /**
     * Stops test.
     */
    public void stop() {
        finished = true;
    }

    /** The test runs once the stream shows its first frame. */
    public void onFirstFrame() {
        if (!started) {
            started = true;
            start();
        }
    }

    public boolean started;

    /** Receives each ping output line that matches one of the patterns; true ends the matching. */
    public interface LineListener {
        boolean onLine(Pattern pattern, String line);
    }

    @Override
    public void run() {
        int size = 1500;
        // Lowers the packet size until a ping with "don't fragment" set gets a reply.
        while (!finished && size > 1428) {
            int dataSize = size - 28; // 28 == sizeof(iphdr) + sizeof(icmphdr).
            String command = "ping -c 3 -i 0.2 -W 1 -s " + dataSize + " -M do " + address;
            awaitingReply = true;
            Log.info(LOG_TAG, "ping " + dataSize + " " + address);

            String output = ProcessUtils.runCommand(command.split(" "), 8192);
            for (String line : output == null ? new String[0] : output.split("\n")) {
                for (Pattern pattern : PATTERNS) {
                    if (pattern.matcher(line).matches() && listener.onLine(pattern, line)) break;
                }
            }

            if (replyReceived) {
                finished = true;
                onResult(address, size);
            } else if (awaitingReply) {
                // No output line matched at all.
                finished = true;
                onTimeout(address);
            }
            --size;
        }
    }

    public static List<Pattern> createPatterns() {
        List<Pattern> patterns = new ArrayList<>();
        patterns.add(Pattern.compile(".*bytes from.*"));
        patterns.add(Pattern.compile(".*Frag needed and DF set.*"));
        patterns.add(Pattern.compile(".*Message too long.*"));
        return patterns;
    }
}
