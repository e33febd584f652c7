/*
 * Wraps each audio sample in a 7-byte ADTS header and hands the framed data to the Amlogic
 * injector. configure must run before onSample, because it sets sampleRate and channels and calls
 * Amlogic.init; release calls Amlogic.uninit. Samples of subtype 3 are reported as handled without
 * being injected.
 */
package com.cylara.acsdk.media.play;

import android.os.Bundle;

import com.cylara.acsdk.codec.Amlogic;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.acsdk.media.MediaRenderer;

import java.nio.ByteBuffer;

public final class AmlogicAudioPlayer extends MediaRenderer {
  public int sampleRate;
  public int channels;
  public final byte[] header = new byte[7];
  public ByteBuffer outputBuffer;

  public AmlogicAudioPlayer() {
    super("AmlogicAudioPlayer", 1, null);
  }

  @Override
  public void configure(Bundle configMap) {
    super.configure(configMap);

    final MediaInfo mediaInfo = new MediaInfo().readFrom(
        streamId, mediaFormat);
    // Holds the index from MediaHelper.indexOfSampleRate rather than a rate in hertz, because an
    // ADTS header carries the sampling-frequency index.
    sampleRate = MediaHelper.indexOfSampleRate(mediaInfo.sampleRate);
    channels = mediaInfo.channels;

    Amlogic.init();
  }

  @Override
  public void release() {
    Amlogic.uninit();
  }

  @Override
  public boolean onSample(final Object sample) {
    final StreamSample src = (StreamSample)sample;
    if(src.isSubtype3()) {
      return true;
    }

    final int outputSize = header.length + src.data.remaining();
    final int profile = 1;
    MediaHelper.writeAdtsHeader(header, profile, sampleRate, channels, outputSize);

    // The direct buffer is reused and only grows, to at least 1024 bytes: a 307-byte frame
    // allocates 1024, and later frames up to 1024 bytes reuse it.
    if(outputBuffer == null || outputBuffer.capacity() < outputSize) {
      outputBuffer = ByteBuffer.allocateDirect(Math.max(1024, outputSize));
    }

    final ByteBuffer originData = src.data;
    outputBuffer.clear();
    // flip sets the limit to the bytes written and the position to zero, so inject reads the
    // header followed by the payload.
    outputBuffer.put(header).put(originData).flip();

    boolean handled = false;
    try{
      // src.data points at the framed buffer only for the inject call; finally restores the
      // caller's buffer reference even if inject throws.
      src.data = outputBuffer;
      handled = Amlogic.inject(src);
    }finally {
      src.data = originData;
    }

    return handled;
  }
}
