/*
 * Pulls an RTMP stream from the configured rtmp_pull_url and turns its FLV-style audio and video
 * tag bodies into StreamSample callbacks. Work runs through handler messages. start builds the
 * session and posts CONNECT. connect posts POLL_PACKET once connected; otherwise it reports
 * onStreamError and retries after 2000 ms. pollPacket waits up to 200 ms, reads into readPacket,
 * sends types 8 and 9 to the parsers and reposts itself after 2 ms, while a lost connection
 * triggers onDisconnected and CONNECT. One payloadBuffer and one streamSample are reused, so each
 * sample's data is overwritten by the next packet.
 */
package com.cylara.acsdk.rtmp;

import android.os.Message;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaWorker;
import com.cylara.acsdk.rtmp.RTMP.Packet;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class RtmpPlayer extends MediaWorker {
    public RTMP rtmp;
    public final Packet readPacket = new Packet();
    /**
     * 2 MiB scratch buffer for each sample's payload. It is cleared before every audio or video
     * packet and handed to onSample after flip.
     */
    public final ByteBuffer payloadBuffer = ByteBuffer.allocateDirect(2*(1<<20));
    public final StreamSample streamSample = new StreamSample();

    public RtmpPlayer() { super("RtmpPlay", 0, null); }

    @Override
    public boolean onPrepare(Object userState) {
        return false;
    }

    @Override
    public void onReset() {

    }

    /**
     * Copies len bytes from src's absolute offset pos to dst's position without moving src. dst's
     * limit is narrowed to exactly len for the put, so dst at position 4 with len 10 ends at 14
     * with its old limit back.
     */
    public static void copyRange(ByteBuffer dst, ByteBuffer src, int pos, int len) {
        final int oldPos = src.position();
        final int oldLimit = src.limit();
        final int dstPos = dst.position();
        final int dstLimit = dst.limit();
        src.position(pos).limit(pos+len);
        dst.limit(dstPos + len);
        dst.put(src).limit(dstLimit);
        src.position(oldPos).limit(oldLimit);
    }

    /**
     * True when bytes [pos, pos+len) lie inside both the declared body size and the buffer limit;
     * comparing with size - len avoids int overflow. With size 20 and pos 18, len 2 passes and len
     * 3 fails; negative lengths fail too.
     */
    private static boolean inBody(Packet pkt, int pos, int len) {
        final int size = Math.min(pkt.m_nBodySize, pkt.m_body.limit());
        return pos >= 0 && len >= 0 && pos <= size - len;
    }

    private boolean fitsPayload(int len) {
        return len >= 0 && len <= payloadBuffer.remaining();
    }

    /**
     * Refills and returns the single shared streamSample, with all three perf ticks set to the
     * packet timestamp.
     */
    private StreamSample buildSample(Packet pkt, int subType, ByteBuffer data) {
        // packet type 8 is audio (track 1), anything else video (track 2)
        streamSample.trackId = (pkt.m_packetType == 8) ? 1 : 2;
        streamSample.subtype = subType;
        streamSample.data = data;
        streamSample.perf.reset();
        streamSample.perf.ticks[0] = pkt.m_nTimeStamp;
        streamSample.perf.ticks[1] = pkt.m_nTimeStamp;
        streamSample.perf.ticks[2] = pkt.m_nTimeStamp;
        return streamSample;
    }

    private void handleAudio(Packet pkt) {
        // AAC packet type 0 is the sequence header
        if (!inBody(pkt, 0, 2)) return;
        // Byte 1 is checked for every codec; byte 0 is the FLV audio tag header.
        final boolean isHeader = (0 == pkt.m_body.get(1));
        if(isHeader) {
            // The high nibble of byte 0 is the codec. For 10 (AAC) the two config bytes that
            // follow are sent as subtype 3. 11 throws, and any other codec's header is dropped.
            final int format = (pkt.m_body.get(0) & 0xF0) >> 4;
            final int rate = pkt.m_body.get(0) & 0x0C;
            final int chns = pkt.m_body.get(0) & 0x01;
            final int bits = pkt.m_body.get(0) & 0x01;

            if(format == 10) {
                if (!inBody(pkt, 2, 2) || !fitsPayload(2)) return;
                final int type = pkt.m_body.get(2);
                final int trackId = pkt.m_body.get(3);
                copyRange(payloadBuffer, pkt.m_body, 2, 2);
                payloadBuffer.flip();
                onSample(buildSample(pkt, 3, payloadBuffer));
            }
            else if(format == 11) throw new RuntimeException("Unsupported operation");
        }
        else {
            // Everything after the two header bytes, e.g. a 10-byte body yields 8 bytes as subtype
            // 0. The length is read from readPacket, which is pkt itself when pollPacket calls
            // this.
            if (!inBody(pkt, 2, readPacket.m_nBodySize-2) || !fitsPayload(readPacket.m_nBodySize-2)) return;
            copyRange(payloadBuffer, pkt.m_body, 2, readPacket.m_nBodySize-2);
            payloadBuffer.flip();
            onSample(buildSample(pkt, 0, payloadBuffer));
        }
    }

    private void handleVideo(Packet pkt) {
        if (!inBody(pkt, 0, 2)) return;
        // 0x17 marks a key frame with codec 7 (AVC); byte 1 is the AVC packet type.
        final boolean isKey = (0x17 == pkt.m_body.get(0));
        final boolean isHeader = (0 == pkt.m_body.get(1));
        if(isHeader) {
            // decoder configuration record: SPS list, then PPS list, each written with a start code
            if (!inBody(pkt, 10, 1)) return;
            // The record begins at body offset 5, so offset 10 holds the SPS count in its low five
            // bits; each set follows as a two-byte big-endian length plus data.
            int cnt = pkt.m_body.get(10) & 0x1F;
            int pos = 11;
            for(int i = 0; i < cnt; i++) {
                if (!inBody(pkt, pos, 2)) return;
                final int nalu_size = pkt.m_body.getShort(pos) & 0xFFFF;
                pos += 2;
                if (!inBody(pkt, pos, nalu_size) || !fitsPayload(4 + nalu_size)) return;
                // A failed bounds check returns with no sample emitted, discarding any sets
                // already written.
                payloadBuffer.put((byte)0).put((byte)0).put((byte)0).put((byte)1);
                copyRange(payloadBuffer, pkt.m_body, pos, nalu_size);
                pos += nalu_size;
            }

            if (!inBody(pkt, pos, 1)) return;
            cnt = pkt.m_body.get(pos++) & 0x1F;
            for(int i = 0; i < cnt; i++) {
                if (!inBody(pkt, pos, 2)) return;
                final int nalu_size = pkt.m_body.getShort(pos) & 0xFFFF;
                pos += 2;
                if (!inBody(pkt, pos, nalu_size) || !fitsPayload(4 + nalu_size)) return;
                payloadBuffer.put((byte)0).put((byte)0).put((byte)0).put((byte)1);
                copyRange(payloadBuffer, pkt.m_body, pos, nalu_size);
                pos += nalu_size;
            }

            // SPS and PPS sets together form one subtype-3 sample.
            payloadBuffer.flip();
            onSample(buildSample(pkt, 3, payloadBuffer));
        }
        else {
            // After the five-byte tag header come NAL units with four-byte big-endian length
            // prefixes, each rewritten behind a start code. Example: a 12-byte body is 5 header
            // bytes, then 00 00 00 03, then 3 NAL bytes. It yields 7 output bytes, and the loop
            // ends at pos 12.
            if (!inBody(pkt, 5, 4)) return;
            int pos = 5;
            while (inBody(pkt, pos, 4)) {
                // A length with the top bit set reads as negative and fails inBody, dropping the
                // whole frame.
                final int nalu_size = pkt.m_body.getInt(pos);
                pos += 4;
                if (!inBody(pkt, pos, nalu_size) || !fitsPayload(4 + nalu_size)) return;
                payloadBuffer.put((byte)0).put((byte)0).put((byte)0).put((byte)1);
                copyRange(payloadBuffer, pkt.m_body, pos, nalu_size);
                pos += nalu_size;
            }
            payloadBuffer.flip();
            onSample(buildSample(pkt, isKey ? 1 : 0, payloadBuffer));
        }
    }

    private void pollPacket() {
        if (!stopped && rtmp.isConnected()) {
            try {
                if (rtmp.isReadable(200)) {
                    Packet pack = rtmp.read(readPacket);
                    if (null != pack && null != pack.m_body) {
                        if(pack.m_packetType == 8) {
                            payloadBuffer.clear();
                            // The parsers' getShort and getInt need lengths read in network order.
                            pack.m_body.order(ByteOrder.BIG_ENDIAN);
                            handleAudio(pack);
                        }
                        else if(pack.m_packetType == 9) {
                            payloadBuffer.clear();
                            pack.m_body.order(ByteOrder.BIG_ENDIAN);
                            handleVideo(pack);
                        }
                        // Frees the native body after parsing, for unhandled packet types too, so
                        // parsing must finish first.
                        pack.nativeFree();
                    }
                }
                sendMessageDelayed(POLL_PACKET, 2);
            }catch (Exception e) {
                // Errors from isReadable, read or the parsers land here. The rescheduled poll's
                // isConnected check then chooses between reading and reconnecting.
                Log.error(TAG, e.toString());
                e.printStackTrace();
                // the connection is still open: drop the packet and keep polling
                sendMessageDelayed(POLL_PACKET, 2);
            }
        } else if (!stopped) {
            onDisconnected();
            sendMessage(CONNECT);
        }
    }

    private static final int CONNECT = 100;
    private static final int POLL_PACKET = 101;
    /**
     * Does nothing when already connected, so a duplicate CONNECT never starts a second poll loop.
     */
    private void connect() {
        if (!rtmp.isConnected()) {
            try {
                // Discards any previous session state before retrying with a 200 ms timeout.
                rtmp.close();
                Log.info(TAG, rtmp+"1-open");
                rtmp.connect(200);
                Log.info(TAG, rtmp+"2-open, isConnected() = "+rtmp.isConnected());
            } catch (Exception e) {
                // the connection state is checked below
            } finally {
                // Runs even when connect throws: success starts polling, failure reports the URL
                // and retries in 2000 ms.
                if (rtmp.isConnected()) {
                    sendMessage(POLL_PACKET);
                } else {
                    onStreamError(rtmp.url);
                    sendMessageDelayed(CONNECT, 2000);
                }
            }
        }
    }

    @Override
    public void start() {
        final String rtmp_url = config.getString("rtmp_pull_url");
        // Without a URL no session or message is created, so rtmp stays null and the worker idles.
        if (null == rtmp_url || rtmp_url.isEmpty()) {
            Log.warn(TAG, "@rtmp_pull_url is empty");
            return;
        }

        rtmp = new RTMP(rtmp_url);
        sendMessage(CONNECT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CONNECT: connect(); break;
            case POLL_PACKET: pollPacket(); break;
        }
        // Every message, including unknown codes, is reported as handled.
        return true;
    }

    @Override
    public void onStop() {
        // Skipped when start never created a session; otherwise onDisconnected fires here as well
        // as from pollPacket.
        if (null != rtmp) {
            rtmp.close();
            onDisconnected();
        }
    }

    @Override
    public String toString() {
        return (null == rtmp || null == rtmp.url) ? super.toString() : rtmp.url;
    }

    /**
     * Gets the shared streamSample, whose data is payloadBuffer. Subtype 3 is config, 1 a video
     * key frame and 0 any other frame.
     */
    public abstract void onSample(StreamSample sample);

    public abstract void onDisconnected();

    public abstract void onStreamError(String url);
}
