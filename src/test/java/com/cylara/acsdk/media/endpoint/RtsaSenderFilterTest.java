package com.cylara.acsdk.media.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.core.StreamSample;
import com.example.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class RtsaSenderFilterTest {
    @Before
    public void setUp() {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
    }

    private static StreamSample sample(int subtype, byte... data) {
        StreamSample s = new StreamSample();
        s.trackId = 2;
        s.subtype = subtype;
        s.data = ByteBuffer.wrap(data);
        return s;
    }

    @Test
    public void theCodecConfigIsSentInFrontOfEachKeyFrame() {
        RtsaSenderFilter filter = new RtsaSenderFilter();
        assertTrue(filter.process(sample(3, (byte) 0x67, (byte) 0x68)));
        assertTrue(Engine.sent.isEmpty());

        StreamSample key = sample(1, (byte) 0x65, (byte) 0x01);
        assertTrue(filter.process(key));
        assertTrue(filter.process(sample(0, (byte) 0x41)));
        assertTrue(filter.process(sample(1, (byte) 0x65, (byte) 0x02)));

        assertEquals("stream:2,[103, 104, 101, 1]", Engine.sent.get(0));
        assertEquals("stream:2,[65]", Engine.sent.get(1));
        assertEquals("stream:2,[103, 104, 101, 2]", Engine.sent.get(2));
        assertEquals(0x65, key.data.get(0));
    }

    @Test
    public void thePlainSenderHandsStreamsToTheEngineAndOnToItsSink() {
        SenderFilter filter = new SenderFilter();
        assertTrue(filter.process(sample(1, (byte) 0x65)));
        assertEquals("stream:2,[101]", Engine.sent.get(0));
    }
}
