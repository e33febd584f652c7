/*
 * Publishes encoded audio (track 1) and video (track 2) samples to up to MAX_CONNECTIONS RTMP
 * URLs. onSample caches config frames and waits until every required track has a config and, when
 * video is present, a key frame has arrived. It then wraps each sample in an FLV-style tag body
 * taken from a packet pool and appends it to a per-track concurrent queue. Handler messages do the
 * rest: ACTION_TRY_CONNECT moves URLs from pending to connected, ACTION_WAKE_UP_TO_SEND writes one
 * packet to every connected URL and reschedules itself, and ACTION_TIMEOUT checks each URL's
 * ConnState every second. onPrepare must run before samples are accepted, and start supplies the
 * URLs and the track mask.
 */
package com.cylara.acsdk.rtmp;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.StreamSdkFlowControl;
import com.cylara.acsdk.media.MediaWorker;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StreamSdkPublisher
        extends MediaWorker
{
    /**
     * Native size allocated for workPacket in onPrepare; every packet written to a connection is
     * copied through it.
     */
    private static final int BUFFER_SIZE = 2 * 1024 * 1024;
    /**
     * Caps the number of URLs start takes from rtmp_push_url and sets the initial capacity of
     * connected and pending; because it is a mutable static, a change affects only later starts
     * and publishers constructed afterwards.
     */
    public static int MAX_CONNECTIONS = 5 ;         //控制最大推流数量
    /**
     * Native size of each cached config packet.
     */
    private static final int DEFAULT_CONFIG_PACKET_SIZE = 256;
    /**
     * Limits on the flow controllers' pendingCount; above them, queueFull makes onSample drop new
     * samples of that track.
     */
    private static final int MAX_AUDIO_QUEUE_SIZE = 23 * 60;
    private static final int MAX_VIDEO_QUEUE_SIZE = 30 * 30;
    /**
     * Number of consecutive openPending rounds with URLs still pending before those URLs are
     * abandoned; see openPending for the exact count.
     */
    private static final int RETRY_COUNT = 10;



    /**
     * Monitor for the ready handshake: setReady notifies it and waitReady waits on it.
     */
    public final Object lock = new Object();


    /**
     * Message codes dispatched by handleMessage; all connection handling runs through these
     * messages.
     */
    private static final int ACTION_ON_MESSAGE = 100;
    private static final int ACTION_TRY_CONNECT = 101;
    private static final int ACTION_CLOSE_CONNECT = 102;
    private static final int ACTION_SHUT_DOWN = 103;
    private static final int ACTION_WAKE_UP_TO_SEND = 105;
    private static final int ACTION_PRINT_LOG = 106;
    private static final int ACTION_TIMEOUT = 107;


    public int requiredTracks;    //需要推流的音视频轨道，按位或，音视频都推时为3

    public int seenTracks;        //已经收到配置帧的音视频，需要用到|运算
    /**
     * Both fields are cleared by onRelease, but stopAll clears only sentTracks. After a stop, a
     * fresh key frame is needed before publishing resumes, while the cached configs still count.
     */
    public int sentTracks;        //已经收到关键帧的音视频，需要用到|运算


    /**
     * When true, onSample passes samples through syncGate and queueFull and drops the ones they
     * reject; when false, both checks are skipped.
     */
    public static boolean syncEnabled = true ;
    /**
     * Logs every packet that sendNext sends.
     */
    public static boolean debugLogging = false ;

    /**
     * Per-URL status. state starts at -1 and is set by setState: 0 when start registers the URL, 1
     * before each connect attempt, 2 then 5 after a connect, 3 when abandoned, 4 when closed or
     * timed out. times holds wall-clock stamps: 0 entry into state 0, 1 video config, 2 video key
     * frame, 3 last video dequeue, 4 audio config, 5 audio key frame, 6 last audio dequeue.
     */
    public static class ConnState {
        public int state = -1;
        public long[] times = new long[7];
    };

    /**
     * Drops audio that falls too far behind the latest video; video is never rejected.
     */
    public static class SyncGate {
        public long lastAudio ;    //音频的最新绝对时间（pts-clock)
        public long lastVideo ;    //视频的最新绝对时间
        public long window ;       //允许音频落后视频的最大时间差

        private boolean onVideo(long ticks) {
            lastVideo = ticks;
            return true;
        }

        /**
         * Until the first video sample arrives (lastVideo 0), every audio sample passes and
         * lastAudio is not updated. After that, audio is dropped when it is window or more behind
         * the latest video: with window 200 and lastVideo 1000, audio at 800 gives -200 and is
         * dropped, while audio at 801 passes.
         */
        private boolean onAudio(long ticks) {
            if (lastVideo > 0) {
                this.lastAudio = ticks;
                long lowerbound = -window;
                if (ticks - lastVideo <= lowerbound) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Also clears both timestamps, so the gate starts open again because onAudio passes
         * everything until video arrives.
         */
        public void setWindow(long window) {
            this.window = window;
            this.lastVideo = 0;
            this.lastAudio = 0;
        }

        /**
         * Track 1 is treated as audio; any other track id takes the video path.
         */
        public boolean allow(StreamSample sample) {
            long ticks = ticks(sample);
            if (sample.trackId == 1) {  // audio track
                return onAudio(ticks);
            }

            return onVideo(ticks);
        }

        /**
         * Printed in the drop log line as window,lastAudio,lastVideo.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(window).append(",");
            builder.append(lastAudio).append(",");
            builder.append(lastVideo);
            return builder.toString();
        }
    };

    /**
     * URLs with a live connection, which sendNext writes to; a failed write moves a connection to
     * pending.
     */
    public final List<RTMP> connected = new ArrayList<>(MAX_CONNECTIONS);
    /**
     * URLs awaiting a connect attempt; openPending retries them every 2 s until the retry limit is
     * reached.
     */
    public final List<RTMP> pending = new ArrayList<>(MAX_CONNECTIONS);
    /**
     * Keyed by URL. An entry is created only by setState with state 0, and removed when a URL is
     * abandoned or on release.
     */
    public final Map<String, ConnState> states = new HashMap<>();

    /**
     * Lock-free queues: onSample adds to audioQueue and videoQueue, while sendNext, stopAll and
     * onRelease remove from them.
     */
    public final Queue<RTMP.Packet> packetPool = new ConcurrentLinkedQueue<>();
    public final Queue<RTMP.Packet> audioQueue = new ConcurrentLinkedQueue<>();
    public final Queue<RTMP.Packet> videoQueue = new ConcurrentLinkedQueue<>();


    public final RTMP.Packet audioCfgPacket = new RTMP.Packet();  //metadata，每个RTMP都是同样的，需要全局保存一份，连接后就发送
    public final RTMP.Packet videoCfgPacket = new RTMP.Packet();
    public final RTMP.Packet workPacket = new RTMP.Packet(); //临时存去buffer数据的中间变量

    /**
     * Raw codec config bytes kept for sendMetadata. cacheConfig gets a BufferOverflowException
     * from put if an audio config exceeds 16 bytes or a video config exceeds 64.
     */
    public final ByteBuffer audioCfgBuf = ByteBuffer.allocateDirect(16);
    public final ByteBuffer videoCfgBuf = ByteBuffer.allocateDirect(64);


    public final SyncGate syncGate = new SyncGate();   //保护音视频同步
    public final com.cylara.acsdk.media.StreamSdkNotifier mediaSink = new com.cylara.acsdk.media.StreamSdkNotifier();
    public final Clock clock = new Clock();  //用于重新对齐packet的时间戳

    public final StreamSdkFlowControl audioSender;    //音频流控制器
    public final StreamSdkFlowControl videoSender;    //视频流控制器

    /**
     * -82 is the signed byte 0xAE, the value onPrepare picks for one channel; onPrepare overwrites
     * it from config.
     */
    public byte audioHeaderByte = -82;
    /**
     * Set once by onPrepare and cleared by onRelease; onSample refuses samples until it is true.
     */
    public boolean ready = false;
    /**
     * Incremented by each openPending round that leaves URLs pending; reset by a successful
     * connect and by start.
     */
    public int idleCount = 0;  //连接重试计数

    public StreamSdkPublisher() {
        super("RtmpPublish", 0, null);

        // Per-track flow controllers: enqueue and poll report to them, and queueFull reads their
        // pendingCount.
        audioSender = new StreamSdkFlowControl("a" + tag, 1);
        videoSender = new StreamSdkFlowControl("v" + tag, 2);
    }

    /**
     * Sample timestamp, used both by syncGate and, through clock, for packet timestamps.
     */
    public static long ticks(StreamSample sample) {
        return sample.perf.ticks[2];
    }

    //packet相当于缓存池， 从packetpool中无锁取出一个包
    private RTMP.Packet obtainPacket(int maxSize) {
        // Reuses a pooled packet if its body can hold maxSize bytes. A smaller packet goes back to
        // the tail of the pool, and a new one is made with at least 131072 bytes: maxSize 1000
        // yields a 131072-byte packet, maxSize 200000 one of exactly 200000.
        RTMP.Packet packet = packetPool.poll();
        // The buffer is not big enough.
        if (packet != null && packet.m_body.capacity() < maxSize) {
            packetPool.offer(packet);
            packet = null;
        }
        if (packet == null) {
            packet = new RTMP.Packet(Math.max(131072, maxSize));
        }
        packet.reset();
        packet.m_body.order(ByteOrder.BIG_ENDIAN); //flv文件是大端对齐的
        return packet;
    }

    //return packet to pool
    private void recyclePacket(RTMP.Packet packet) {
        // Packets return to the pool as they are; obtainPacket resets them when they are taken out
        // again.
        packetPool.offer(packet);
    }

    /**
     * Closes the connection first so each attempt starts fresh. After a successful connect, it
     * sends metadata and then the cached config packets, all before this connection is added to
     * connected and can receive media. The result is isConnected, so a failure while flushing
     * config also counts as failed; a thrown exception is logged and handled the same way.
     */
    private boolean openConnection(RTMP rtmp) {
        try {
            rtmp.close();
            Log.info(tag, rtmp + "1-open");
            if (rtmp.connect(200, true)) {
                onConnect(rtmp);
                sendMetadata(rtmp);
                flushConfig(rtmp);
            }
            Log.info(tag, rtmp + "2-open, isConnected() = " + rtmp.isConnected());
        } catch (Exception e)
        {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return rtmp.isConnected();
    }

    private void checkTimeouts(){
        // Removes any queued ACTION_TIMEOUT so only one timer chain exists; the method reschedules
        // itself 1 s later at the end.
        getHandler().removeMessages(ACTION_TIMEOUT);
        long nowMs = System.currentTimeMillis();
        for(Map.Entry<String, ConnState> entry : states.entrySet()) {
            String url = entry.getKey();
            ConnState conn = entry.getValue();

            // While pushing, video silent for over 5 s marks the URL as state 4. Otherwise, with
            // audio required, audio silent for over 10 s does the same, and when both were
            // dequeued within the last second, state 5 is reported again. times[3] and times[6]
            // are refreshed by pollVideo, pollAudio and openPending.
            if (conn.state == 5) {   //推流中
                if (hasTrack(2) && nowMs - conn.times[3] > 5000) {  //检查视频流超时
                    setState(url, 4, "no.video.frame.pushing");
                } else if (hasTrack(1)) {  //检查音频流超时
                    if (nowMs - conn.times[6] > 10000) {
                        setState(url, 4, "no.audio.frame.pushing");
                    }
                    else if ((nowMs - conn.times[3] < 1000) && (nowMs - conn.times[6] < 1000)){
                        setState(url, 5);  //音视频都在推送，恢复为推流状态
                    }
                }
            }
            else if (conn.state == 0) {  //实际这个时候还没有建立socket
                if (nowMs - conn.times[0] > 5000) {
                    String error;
                    if (hasTrack(2) && conn.times[1]  == 0) {
                        error = "no.video.config.frame";
                    }
                    else if (hasTrack(1) && conn.times[4] == 0) {
                        error = "no.audio.config.frame";
                    }
                    else {
                        error = "no.video.key.frame";
                    }
                    setState(url, 4, error);
                }
            }
        }
        sendEmptyMessageDelayed(ACTION_TIMEOUT, 1000);
    }


    /**
     * Handles ACTION_SHUT_DOWN. It drops queued work messages, closes each connected URL and moves
     * it back to pending so a later ACTION_TRY_CONNECT reconnects it, and recycles all queued
     * packets. Clearing sentTracks and the clock offset means the next publishable sample sets a
     * new offset and posts a fresh connect. Because ACTION_TIMEOUT is removed, timeout checks stop
     * until start posts it again.
     */
    private void stopAll() {
        getHandler().removeMessages(ACTION_ON_MESSAGE);
        getHandler().removeMessages(ACTION_TRY_CONNECT);
        getHandler().removeMessages(ACTION_WAKE_UP_TO_SEND);
        getHandler().removeMessages(ACTION_PRINT_LOG);
        getHandler().removeMessages(ACTION_TIMEOUT);

        for (Iterator<RTMP> it = connected.iterator(); it.hasNext(); ) {
            RTMP conn = it.next();
            Log.info(tag, conn + "1-close");
            conn.close();
            setState(conn.url, 4);
            Log.info(tag, conn + "2-close");
            it.remove();
            pending.add(conn);
        }

        RTMP.Packet packet;
        while ((packet = audioQueue.poll()) != null) {
            recyclePacket(packet);
        }

        while ((packet = videoQueue.poll()) != null) {
            recyclePacket(packet);
        }

        sentTracks = 0;
        clock.setOffset(0);

        audioSender.reset();
        videoSender.reset();
    }

    /**
     * Handles ACTION_CLOSE_CONNECT with a Bundle carrying url and message. Every connection with
     * that url, connected or pending, is removed, closed and reported as state 4 with the message,
     * but its states entry is kept. A null bundle or empty url does nothing.
     */
    private void closeInactive(Bundle data) {
        if (data == null) {
            return;
        }
        String url = data.getString("url");
        String message = data.getString("message");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        for (Iterator<RTMP> it = connected.iterator(); it.hasNext(); ) {
            RTMP conn = it.next();
            if (url.equals(conn.url)) {
                Log.info(tag, "close inactiveConn rtmp " + conn + ", by:" + message);
                it.remove();
                conn.close();
                setState(conn.url, 4, message);
            }

        }

        for (Iterator<RTMP> it = pending.iterator(); it.hasNext(); ) {
            RTMP conn = it.next();
            if (url.equals(conn.url)) {
                Log.info(tag, "close inactiveConn rtmp " + conn + ", by:" + message);
                conn.close();
                setState(conn.url, 4, message);
                it.remove();
            }
        }
    }

    /**
     * Runs each action on the worker's handler, so apart from start and onRelease, the connection
     * lists and ConnState map change only here. Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_TRY_CONNECT:
                openPending();
                break;

            case ACTION_CLOSE_CONNECT:
                closeInactive((Bundle) msg.obj);
                break;

            case ACTION_WAKE_UP_TO_SEND:
                sendNext();
                break;

            case ACTION_ON_MESSAGE:
                setState((String) msg.obj);
                break;
            case ACTION_SHUT_DOWN:
                stopAll();
                break;

            case ACTION_PRINT_LOG:
                // arg1 is the ConnState.times index to stamp on every URL.
                markAllTimes(msg.arg1);
                break;

            case ACTION_TIMEOUT:
                checkTimeouts();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 发送函数,和特定的连接状态无关
     */
    private void sendNext() {   //normal send situation, failed situation must be in openPending
        // Handles ACTION_WAKE_UP_TO_SEND. It takes at most one packet, writes it to every
        // connected URL, then reschedules itself 1 ms later through scheduleSend, which also
        // queues a reconnect while URLs are pending. Peeking first means nothing is removed when
        // both queues are empty.
        RTMP.Packet peekVideo = videoQueue.peek();  //peek不取数据
        RTMP.Packet peekAudio = audioQueue.peek();

        if ((peekAudio != null) || (peekVideo != null)) {
            RTMP.Packet packet = null;
            try {
                if (peekVideo == null) {
                    packet = pollAudio();
                } else if (peekAudio == null) {
                    packet = pollVideo();

                } else if (peekAudio.m_nTimeStamp == 0 || peekAudio.m_nTimeStamp <= peekVideo.m_nTimeStamp) {
                    packet = pollAudio();

                } else {
                    packet = pollVideo();
                }

                if (packet == null) {
                    throw new RuntimeException("Fkkk, it must be code issue!!!");
                }

                if (debugLogging)
                {
                    Log.info(tag, packet.toString());
                }

                // Each connection writes through sendPacket. A connection left disconnected moves
                // to pending for openPending to retry, while the others keep receiving.
                for (Iterator<RTMP> it = connected.iterator(); it.hasNext(); ) {
                    RTMP conn = it.next();
                    if (sendPacket(conn, packet)) {
                    } else {
                        // Put back the connection.
                        it.remove();
                        pending.add(conn);
                    }
                }

                // The packet returns to the pool only after every connection has written its copy.
                recyclePacket(packet);

            } catch (Exception ex) {
                // An exception is logged, and the method still reschedules below.
                Log.error(tag, ex.toString());
                ex.printStackTrace();
            }
        }
        scheduleSend(1);
    }

    /**
     * 尝试连接RTMP server,所有的连接状态设计都在这里
     */
    private void openPending() {   //failed link, connect again
        // Handles ACTION_TRY_CONNECT. Each pending URL is reported as state 1 and tried; a success
        // moves it to connected and resets idleCount.
        for (Iterator<RTMP> it = pending.iterator(); it.hasNext(); ) {
            RTMP conn = it.next();
            setState(conn.url, 1);
            if (openConnection(conn)) {
                // Switch to connected.
                it.remove();
                connected.add(conn);
                idleCount = 0;
            }
        }

        // Every connected URL, new or old, is reported as 2 then 5. Its last-video stamp and, with
        // audio, its last-audio stamp are set to now, so checkTimeouts measures its 5 s and 10 s
        // limits from this point.
        for (RTMP conn : connected) {
            setState(conn.url, 2);
            setState(conn.url, 5);
            ConnState cs = states.get(conn.url);
            if (cs != null)
            {
                cs.times[3] = System.currentTimeMillis();
                if (hasTrack(1))
                {
                    cs.times[6] = System.currentTimeMillis();
                }
            }
        }

        // Give up the pending connections after too many attempts.
        if (!pending.isEmpty()) {
            // idleCount is compared before it is incremented. Rounds that find 0 to 9 only retry,
            // and the round that finds 10 gives up, so URLs are dropped on the eleventh
            // consecutive round without a success. Abandoned URLs are reported as state 3 and lose
            // their states entry, so later setState calls for them are ignored.
            if (idleCount++ >= RETRY_COUNT) {
                for (RTMP conn : pending) {
                    setState(conn.url, 3);
                    conn.close();
                    states.remove(conn.url);
                }
                pending.clear();
            }
        }

        // A delay of 0 starts sending right away when anything is connected, and queues another
        // attempt in 2 s if URLs are still pending.
        scheduleSend(0);
    }

    /**
     * Compares the flow controller's pendingCount with the track's limit: only trackId 1 uses the
     * audio limit, and every other id uses the video one. Called only when syncEnabled is true.
     */
    private boolean queueFull(int trackId) {
        if (trackId == 1)
        {
            if (audioSender.pendingCount() > MAX_AUDIO_QUEUE_SIZE)
            {
                return true;
            }
        }
        else {

            if (videoSender.pendingCount() > MAX_VIDEO_QUEUE_SIZE)
            {
                return true;
            }

        }

        return false;
    }

    @Override
    public boolean onSample(Object sample) {
        // Blocks up to 2 s for onPrepare; if it still has not run, the sample is rejected.
        if (waitReady() == false)
        {
            Log.error(tag, "Thread is not initialized");
            return false;
        }

        StreamSample streamsample = (StreamSample)sample;
        // Config frames are cached even while paused or stopped, so a later resume already has
        // them.
        if (streamsample.subtype == 3) {  // config frame
            cacheConfig(streamsample);
        }
        else if (!paused && !stopped){
            // A key frame of either track sets that track's bit in sentTracks; canPublish checks
            // only the video bit.
            if (streamsample.subtype == 1)  // key frame
            {
                markTrack(streamsample);
            }

            if (canPublish()) {
                // An offset of 0 marks that publishing has not begun since start or stopAll. The
                // first publishable sample stores its negated ticks as the offset later applied
                // through clock.addOffset, and posts the first connect.
                if (clock.getOffset() == 0) {
                    clock.setOffset(-ticks(streamsample));
                  Log.warn(tag,"=====" + "canPublish, now send message:ACTION_OPEN");
                    sendEmptyMessage(ACTION_TRY_CONNECT); //发送rtmp连接命令
                }

                // Both drops happen only with syncEnabled; a dropped sample returns false.
                if (syncEnabled) {
                    if (syncGate.allow(streamsample) == false)
                    {
                        long ticks = ticks(streamsample);
                        Log.warn(tag,"[ASync]" + syncGate + " drop sample="+ ticks);
                        return false;
                    }

                    if (queueFull(streamsample.trackId))
                    {
                        Log.warn(tag,"Queue is full. drop sample=" + streamsample);
                        return false;
                    }
                }

                // The 256 bytes above the payload leave room for the tag header bytes that
                // fillAudioPacket or fillVideoPacket put in front.
                RTMP.Packet packet = obtainPacket(streamsample.data.remaining() + 256);
                // Only tracks present in requiredTracks are packaged and queued.
                if(hasTrack(streamsample.trackId))
                {
                    if (streamsample.trackId == 1)
                    {
                        enqueueAudio(fillAudioPacket(streamsample, packet));
                    }
                    else if (streamsample.trackId == 2)
                    {
                        enqueueVideo(fillVideoPacket(streamsample, packet));

                    }
                }

            } else {
                // Until canPublish holds, samples are logged and discarded, yet true is returned.
                Log.info(tag, "trackIds=" + requiredTracks + "," + seenTracks + "," + sentTracks + ", sample=" + streamsample);
            }
        }

        return true;
    }


    /**
     * True once every required track has delivered a config frame and, whenever a video config was
     * seen, a video key frame has also arrived. With requiredTracks 3 and seenTracks 3, sentTracks
     * 1 gives false while 2 or 3 gives true; with requiredTracks 1 and seenTracks 1, no key frame
     * is needed.
     */
    private boolean canPublish() {
        if ((requiredTracks > 0)
                && ((seenTracks & requiredTracks) == requiredTracks)) {
            return (seenTracks & 2) != 2
                    || (sentTracks & 2) == 2;
        }

        return false;
    }

    /**
     * Besides setting the bit, it stamps times index 5 (audio) or 2 (video) on every URL through
     * ACTION_PRINT_LOG.
     */
    private void markTrack(StreamSample sample) {
        sentTracks |= sample.trackId;
        if (sample.trackId == 1) {
            sendMessage(Message.obtain(null, ACTION_PRINT_LOG, 5, 0));
        } else if (sample.trackId == 2) {
            sendMessage(Message.obtain(null, ACTION_PRINT_LOG, 2, 0));
        }
    }

    /**
     * Bit test against requiredTracks, where 1 is audio and 2 is video.
     */
    private boolean hasTrack(int trackId) {
        return (requiredTracks & trackId) == trackId;
    }


    /**
     * Writes the sample as an FLV video tag body. A config sample becomes an AVC sequence header;
     * any other sample becomes one length-prefixed NAL unit.
     */
    private RTMP.Packet fillVideoPacket(StreamSample sample, RTMP.Packet packet) {
        // Takes the SPS and PPS between the start codes found by findNalUnits. Profile,
        // compatibility and level are the three bytes after the SPS NAL header byte.
        if (sample.subtype == 3) {
            byte[] config = new byte[sample.data.remaining()];
            sample.data.get(config);
            int[] infos = findNalUnits(config);
            int spsPos = infos[0], spsLen = infos[1], ppsPos = infos[2], ppsLen = infos[3];
            // 0x17 is a key frame with the AVC codec; the next four bytes are AVC packet type 0
            // (sequence header) and a zero 3-byte composition time.
            packet.m_body.put((byte) 0x17);
            packet.m_body.put((byte) 0x0).put((byte) 0).put((byte) 0).put((byte) 0);
            packet.m_body.put((byte) 0x01);                  // AVCDecorderConfigurationRecord
            packet.m_body.put(config[spsPos + 1]);           // profile
            packet.m_body.put(config[spsPos + 2]);           // profile compat
            packet.m_body.put(config[spsPos + 3]);           // level
            packet.m_body.put((byte) 0xff);                  // 6 bits reserved + 2 bits nal size length - 1 (11)
            packet.m_body.put((byte) 0xE1);                  // 3 bits reserved + 5 bits number of sps (00001)
            packet.m_body.putShort((short) spsLen);  // sps
            packet.m_body.put(config, spsPos, spsLen);
            packet.m_body.put((byte) 0x01);                  // number of pps
            packet.m_body.putShort((short) ppsLen);  // pps
            packet.m_body.put(config, ppsPos, ppsLen);

            packet.m_nBodySize = packet.m_body.position();
            packet.m_headerType = 0;
            // Timestamp 0 lets sendNext send config ahead of media.
            packet.m_nTimeStamp = 0;
        } else {
            // 0x17 for key frames (subtype 1) and 0x27 for inter frames, followed by AVC packet
            // type 1 and a zero composition time.
            int type = (sample.subtype == 1) ? 0x17 : 0x27;
            // packet
            packet.m_body.put((byte) type);
            packet.m_body.put((byte) 1).put((byte) 0).put((byte) 0).put((byte) 0);
            // Only the leading start code is removed, and the rest of the buffer follows a 4-byte
            // length, matching the length size declared in the sequence header.
            skipStartCode(sample.data);
            packet.m_body.putInt(sample.data.remaining());
            packet.m_body.put(sample.data);
            packet.m_nBodySize = packet.m_body.position();
            packet.m_headerType = 0;
            packet.m_nTimeStamp = clock.addOffset(ticks(sample));
        }

        packet.frameType = sample.subtype;
        packet.m_packetType = 9;  // video
        packet.m_nChannel = 4;
        return packet;
    }

    /**
     * Writes an FLV audio tag body: the header byte from onPrepare, then 0 for a sequence header
     * (config, timestamp 0) or 1 for raw frame data, then the sample bytes.
     */
    private RTMP.Packet fillAudioPacket(StreamSample sample, RTMP.Packet packet) {
        if (sample.subtype == 3) {
            packet.m_body.put(audioHeaderByte).put((byte) 0x0);
            packet.m_body.put(sample.data);
            packet.m_nBodySize = packet.m_body.position();
            packet.m_headerType = 1;
            packet.m_nTimeStamp = 0;
        } else {
            // packet
            packet.m_body.put(audioHeaderByte).put((byte) 0x1);
            packet.m_body.put(sample.data);
            packet.m_nBodySize = packet.m_body.position();
            packet.m_headerType = 0;
            packet.m_nTimeStamp = clock.addOffset(ticks(sample));
        }

        packet.frameType = sample.subtype;
        packet.m_packetType = 8;  // audio
        packet.m_nChannel = 4;
        return packet;
    }

    private void enqueueVideo(RTMP.Packet packet) {
        // The controller counts the packet before the offer, so it is counted before sendNext can
        // take it.
        videoSender.onQueued();
        videoQueue.offer(packet);
    }

    private void enqueueAudio(RTMP.Packet packet) {
        audioSender.onQueued();
        audioQueue.offer(packet);
    }

    /**
     * Removing a packet stamps times index 6 on every URL. It also reports the timestamp and size
     * to the audio controller, together with the publisher's queue summary.
     */
    private RTMP.Packet pollAudio() {
        RTMP.Packet packet = audioQueue.poll();
        if (packet != null) {
            sendMessage(Message.obtain(null, ACTION_PRINT_LOG, 6, 0));
            audioSender.updateInfo(toString());
            audioSender.onSent(packet.m_nTimeStamp, packet.m_nBodySize);
        }
        return packet;
    }

    /**
     * Removing a packet stamps times index 3 on every URL. It also reports the timestamp and size
     * to the video controller.
     */
    private RTMP.Packet pollVideo() {
        RTMP.Packet packet = videoQueue.poll();
        if (packet != null) {
            sendMessage(Message.obtain(null, ACTION_PRINT_LOG, 3, 0));
            videoSender.updateInfo(toString());
            videoSender.onSent(packet.m_nTimeStamp, packet.m_nBodySize);
        }
        return packet;
    }

    /**
     * Writes through workPacket, so the pooled packet stays intact for the next connection. An
     * exception closes the connection; the isConnected result decides whether the URL stays
     * connected.
     */
    private boolean sendPacket(RTMP rtmp, RTMP.Packet packet) {
        try {
            // Re-wrap to copy data which will have independent state.
            rtmp.write(workPacket.copyFrom(packet));
        } catch (Exception ex) {
            Log.error(tag, ex.toString());
            rtmp.close();
        }
        return rtmp.isConnected();
    }

    /**
     * Hook called after a successful connect, before metadata and config are sent; it does nothing
     * here.
     */
    public void onConnect(RTMP rtmp) {
    }

    /**
     * Called by setState whenever a state is applied; this version only logs.
     */
    public void onStateChanged(String url, int state, String message) {
        Log.info(tag, "state change(%s, %d, %s)", url, state, message);
    }

    /**
     * Sends only configs already cached, and only for required tracks; a failed send shows up in
     * openConnection's isConnected check.
     */
    private void flushConfig(RTMP rtmp) {
        if (((audioCfgPacket.m_nBodySize > 0) && hasTrack(1))) {
            Log.info(tag, rtmp + "flush audioCfgPkt=" + audioCfgPacket);
            sendPacket(rtmp, audioCfgPacket);
        }

        if ((videoCfgPacket.m_nBodySize > 0) && hasTrack(2)) {
            Log.info(tag, rtmp + "flush videoCfgPkt=" + videoCfgPacket);
            sendPacket(rtmp, videoCfgPacket);
        }
    }

    /**
     * If connections is not empty, send it otherwise check the pending connection.
     */
    private void scheduleSend(long delayMs) {
        // Sending is scheduled only while something is connected, and at most one
        // ACTION_TRY_CONNECT is kept waiting, so repeated calls never stack reconnect attempts.
        if (!connected.isEmpty()) {
            sendEmptyMessageDelayed(ACTION_WAKE_UP_TO_SEND, delayMs);
        }

        if (!pending.isEmpty() && !hasMessages(ACTION_TRY_CONNECT)) {
            // Try connect again later.
            Log.info(tag, "try again in 2s. conn=%d,%d", connected.size(), pending.size());
            sendEmptyMessageDelayed(ACTION_TRY_CONNECT, 2000);
        }
    }

    /**
     * Records the track in seenTracks, stamps times index 4 (audio) or 1 (video), keeps the raw
     * bytes for sendMetadata and rebuilds the matching config packet. Copying and filling both
     * consume sample.data, so its position and limit are restored after each.
     */
    private void cacheConfig(StreamSample sample) {
        seenTracks |= sample.trackId;
        int position = sample.data.position();
        int limit = sample.data.limit();

        if (sample.trackId == 1) {
            sendMessage(Message.obtain(null, ACTION_PRINT_LOG, 4, 0));
            audioCfgBuf.clear();
            audioCfgBuf.put(sample.data).flip();
            sample.data.position(position).limit(limit);
            audioCfgPacket.reset();
            fillAudioPacket(sample, audioCfgPacket);
            Log.info(tag, "save audioCfgPkt=" + audioCfgPacket.m_nBodySize);

        } else if (sample.trackId == 2) {
            sendMessage(Message.obtain(null, ACTION_PRINT_LOG, 1, 0));
            videoCfgBuf.clear();
            videoCfgBuf.put(sample.data).flip();
            sample.data.position(position).limit(limit);
            videoCfgPacket.reset();
            fillVideoPacket(sample, videoCfgPacket);
            Log.info(tag, "save videoCfgPkt=" + videoCfgPacket.m_nBodySize);
        }
        sample.data.position(position).limit(limit);
    }

    /**
     * Passes only the buffers of required tracks, and null for the others; each holds the last
     * config frame, flipped for reading.
     */
    private void sendMetadata(RTMP rtmp) {
        rtmp.nativeSendMetadata(hasTrack(1) ? audioCfgBuf : null,
                hasTrack(2) ? videoCfgBuf : null);

    }

    // Skips a 3-byte (00 00 01) or 4-byte (00 00 00 01) start code.
    public static final void skipStartCode(ByteBuffer data) {
        // Only the third byte is checked: 1 means a 3-byte code, and anything else is taken as 4
        // bytes. The absolute get leaves the position unchanged until the final skip.
        int position = data.position();
        int skipcount = data.get(position + 2) == 1 ? 3 : 4;
        data.position(position + skipcount);
    }

    /**
     * Acts only while not yet ready, so later calls change nothing; notifyAll wakes any onSample
     * blocked in waitReady.
     */
    private void setReady(boolean ready) {
        if (!this.ready) {
            synchronized (lock) {
                try {
                    this.ready = ready;
                    lock.notifyAll();
                } catch (Exception x) {
                }
            }
        }
    }

    /**
     * Waits once for at most 2 s; a wake-up or timeout simply returns the current flag.
     */
    private boolean waitReady() {
        if (!ready) {
            synchronized (lock) {
                try {
                    lock.wait(2000);

                } catch (Exception x) {

                }
            }
        }
        return ready;
    }

    // Returns {spsPos, spsLen, ppsPos, ppsLen} found between the first two start codes.
    public static final int[] findNalUnits(byte[] buf) {
        // The first start code marks where the SPS begins, and the second ends it and starts the
        // PPS, which runs to the end of the buffer. The 4-byte pattern is tested first, since
        // otherwise the leading zero of a 4-byte code would be counted into the SPS length. For 00
        // 00 00 01, 10 SPS bytes, 00 00 00 01 and 4 PPS bytes (22 in all), the result is {4, 10,
        // 18, 4}.
        int[] infos = new int[4];
        for (int i = 0; i < buf.length;) {
            if ((buf[i + 0] == 0x00) && (buf[i + 1] == 0x00) && (buf[i + 2] == 0x00) && (buf[i + 3] == 0x01)) {
                if (infos[0] == 0) {
                    infos[0] = i + 4;
                    i += 4;
                } else if (infos[1] == 0) {
                    infos[1] = i - infos[0];
                    infos[2] = i + 4;
                    infos[3] = buf.length - infos[2];
                    break;
                }
            } else if ((buf[i + 0] == 0x00) && (buf[i + 1] == 0x00) && (buf[i + 2] == 0x01)) {
                if (infos[0] == 0) {
                    infos[0] = i + 3;
                    i += 3;
                } else if (infos[1] == 0) {
                    infos[1] = i - infos[0];
                    infos[2] = i + 3;
                    infos[3] = buf.length - infos[2];
                    break;
                }
            } else {
                i++;
            }
        }
        return infos;
    }

    @Override
    public void onPrepare() {
        // One channel gives 0xAE and any other count 0xAF: both mean AAC at 44 kHz, 16-bit,
        // differing only in the mono/stereo bit.
        audioHeaderByte = config.getInt("channels", 1) == 1 ? (byte) 0xAE : (byte) 0xAF;

        audioCfgPacket.reset();
        videoCfgPacket.reset();
        workPacket.reset();

        // Native buffers are allocated here and freed in onRelease; ready is set last, so onSample
        // proceeds only after they exist.
        audioCfgPacket.nativeAlloc(DEFAULT_CONFIG_PACKET_SIZE);
        videoCfgPacket.nativeAlloc(DEFAULT_CONFIG_PACKET_SIZE);
        workPacket.nativeAlloc(BUFFER_SIZE);
        clock.setOffset(0);
        setReady(true);
    }

    /**
     * Unpauses, resets the counters and reads trackIds (default 3, both tracks) and rtmp_push_url,
     * a ';'-separated list of which at most MAX_CONNECTIONS entries are used. Each URL joins
     * pending and gets a ConnState in state 0 through ACTION_ON_MESSAGE; no connect happens until
     * onSample finds canPublish true. With no URL, neither the sync window nor the timeout loop is
     * set up.
     */
    @Override
    public void start() {
        Log.info(tag, "-- start -- " + config);
        setPaused(false);

        audioSender.reset();
        videoSender.reset();

        idleCount = 0;
        requiredTracks = config.getInt("trackIds", 0x3);
        String rtmpUrls = config.getString("rtmp_push_url");
        // syncTimeSlider (default 200) becomes the syncGate window, in the same units as ticks.
        int timeSlider = config.getInt("syncTimeSlider", 200);
        if (!TextUtils.isEmpty(rtmpUrls)) {
            syncGate.setWindow(timeSlider);
            mediaSink.setStateMask(46);

             String[] pairs = rtmpUrls.split(";");
            for (int i = 0; (i < pairs.length) && (i < MAX_CONNECTIONS); ++i) {
                pending.add(new RTMP(pairs[i]));
                sendMessage(Message.obtain(null, ACTION_ON_MESSAGE, pairs[i]));
            }

            sendEmptyMessage(ACTION_TIMEOUT);  //开始定时检查推流连接超时
        }
    }

    /**
     * Pausing also posts ACTION_SHUT_DOWN so stopAll closes connections on the handler; unpausing
     * adds nothing beyond the base class.
     */
    @Override
    public void setPaused(boolean touchIt) {
        super.setPaused(touchIt);
        if (touchIt == true) {
            sendEmptyMessage(ACTION_SHUT_DOWN);
        }
    }

    /**
     * Closes and forgets every URL, and frees the native buffers of the config and work packets
     * and of every queued or pooled packet. It also clears the track bits and ready, so onPrepare
     * must run again before samples are accepted.
     */
    @Override
    public void onRelease() {
        for (RTMP conn : connected) {
            conn.close();
            setState(conn.url, 4);
        }

        for (RTMP conn : pending) {
            conn.close();
            setState(conn.url, 4);
        }

        connected.clear();
        pending.clear();
        states.clear();

        audioCfgPacket.nativeFree();
        videoCfgPacket.nativeFree();
        workPacket.nativeFree();

        sentTracks = 0;
        seenTracks = 0;
        ready = false;
        int count = 0;
        RTMP.Packet packet;
        while ((packet = audioQueue.poll()) != null) {
            ++count;
            packet.nativeFree();
        }

        while ((packet = videoQueue.poll()) != null) {
            ++count;
            packet.nativeFree();
        }

        while ((packet = packetPool.poll()) != null) {
            ++count;
            packet.nativeFree();
        }

        Log.info(tag, "mPktPool=" + count);
    }
    /**
     * State 0 is the only state that creates a ConnState, and it stamps times[0].
     */
    private void setState(String url) {
        setState(url, 0);
    }

    private void setState(String url, int state)
    {
        setState(url, state, "");
    }

    /**
     * A state is applied only when it differs from the current one, except that 1 and 5 are always
     * reapplied, so each connect attempt and each refresh is reported. URLs without an entry are
     * ignored for every state except 0. Entering 0 clears all stamps and records the current time
     * in times[0].
     */
    private void setState(String url, int state, String message) {
        ConnState cs = states.get(url);
        if ((cs == null) && (state == 0)) {
            cs = new ConnState();
            states.put(url, cs);
        }

        if (cs != null && ((cs.state != state) || state == 5
                || state == 1)) {
            cs.state = state;
            if (cs.state == 0) {
                long now = System.currentTimeMillis();
                cs.times[0] = now;
                cs.times[1] = 0;
                cs.times[2] = 0;
                cs.times[3] = 0;
                cs.times[4] = 0;
                cs.times[5] = 0;
                cs.times[6] = 0;
            }
            onStateChanged(url, cs.state, message);
        }
    }


    /**
     * Skips URLs without an entry, such as abandoned ones.
     */
    private void markTime(String url, int timeIndex) {
        ConnState cs = states.get(url);
        if (cs != null) {
            cs.times[timeIndex] = System.currentTimeMillis();
        }
    }

    /**
     * Handles ACTION_PRINT_LOG by stamping the given times index on every pending and connected
     * URL, so one event is recorded on all of them.
     */
    private void markAllTimes(int timeIndex) {

        for (RTMP conn : pending) {
            if (conn != null)
            {
                markTime(conn.url, timeIndex);
            }
        }

        for (RTMP conn : connected) {
            if (conn != null) {
                markTime(conn.url, timeIndex);
            }
        }
    }

    /**
     * Summary of connected and pending counts and of pool, audio and video queue sizes; pollAudio
     * and pollVideo pass it to the flow controllers.
     */
    @Override
    public String toString() {
        return String.format("conn=(%d,%d) queue=(%d,%d,%d)",
                connected.size(), pending.size(),
                packetPool.size(), audioQueue.size(), videoQueue.size());
    }
}
