/*
 * Sends stream samples through the adapter's sendStream and then to an optional sink, putting the
 * last stored config data in front of isSubtype1 samples. isSubtype3 samples are only copied into
 * the header buffer and never sent. isSubtype1 samples are sent from a reused direct buffer that
 * holds the header followed by the sample data, and the sample's own buffer is put back
 * afterwards. The header keeps its content until the next config sample replaces it.
 */
package com.cylara.acsdk.media.endpoint;

import com.cylara.acsdk.adapter.SdkAdapter;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RtsaSenderFilter extends MediaFilter {
    public RtsaSenderFilter() {
        super("RtsaSenderFilter", 0, null);
        // A config larger than 128 bytes makes header.put throw BufferOverflowException.
        header = ByteBuffer.allocate(128);
    }

    public final ByteBuffer header;
    public ByteBuffer directBuffer;

    @Override
    public boolean process(Object it) {
        StreamSample sample = (StreamSample) it;
        // Config data is kept and sent in front of the next key frame.
        if (sample.isSubtype3()) {
            ((Buffer) header).clear();
            // mark and reset leave the sample's position unchanged after the copy.
            ByteBuffer bb = sample.data;
            ((Buffer) bb).mark();
            ((Buffer) header.put(bb)).flip();
            ((Buffer) bb).reset();
            // Config samples return true without reaching sendStream or the sink.
            return true;
        }

        if (!sample.isSubtype1()) {
            int sent = SdkAdapter.getInstance().sendStream(sample.trackId, sample);

            if (sink != null) {
                sink.process(it);
            }

            return (sent > 0);
        }

        // Sizing uses capacity rather than remaining, so the full data always fits. For example, a
        // 10000-byte sample allocates 128 + 10000 + 5000 = 15128 bytes, which later samples of up
        // to 15000 bytes reuse.
        int total = sample.data.capacity();
        if (directBuffer == null || directBuffer.capacity() < header.capacity() + total) {
            directBuffer = ByteBuffer.allocateDirect(header.capacity() + total + (total >> 1));
        }

        ((Buffer) directBuffer).clear();
        ((Buffer) header).mark();
        ((Buffer) sample.data).mark();
        directBuffer.put(header).put(sample.data);
        ((Buffer) header).reset();
        ((Buffer) sample.data).reset();

        ((Buffer) directBuffer).flip();

        ByteBuffer bb = sample.data;
        // The combined buffer is swapped in only for the send; the finally restores the original
        // even if sendStream or the sink throws.
        sample.data = directBuffer;

        try {
            int sent = SdkAdapter.getInstance().sendStream(sample.trackId, sample);

            // The sink sees the sample while it still points at the combined buffer.
            if (sink != null) {
                sink.process(it);
            }

            return (sent > 0);
        } finally {
            sample.data = bb;
        }
    }
}
