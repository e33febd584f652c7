/*
 * Plays 16-bit PCM frames through an AudioTrack. onSample copies each frame and its bytes into
 * pooled objects and queues them, and onLoop takes one queued frame per call, asks AvSync whether
 * to present it, then either writes it or returns it to the pool. onStart builds the track from
 * sampleRate and channels in mediaFormat. onStop releases the track and drains the queue back to
 * the pool. The setMute command and the paused flag stop output, but frames are still taken from
 * the queue and recycled.
 */
package com.cylara.acsdk.media.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.media.AsyncRenderer;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MemoryPool;
import com.cylara.acsdk.player.AvSync;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class AudioTrackPlayer extends AsyncRenderer
    implements Runnable {
  public AudioTrack audioTrack = null;
  public byte[] pcmBuffer = null;
  public final BlockingQueue<FrameSample> frameQueue = new LinkedBlockingQueue<>();
  public final AvSync sync = new AvSync();
  public boolean muted = false;
  /**
   * Samples still to drop since the track was created. For example, at 44100 Hz with 1024-sample
   * frames, the first 43 frames are dropped (68 samples still pending), and the 44th frame takes
   * the count below zero and may be presented.
   */
  public int pendingSamples;
  /**
   * Bytes per sample frame for 16-bit PCM, for example 4 for stereo.
   */
  public int frameSize;

  public AudioTrackPlayer() {
    super("AudioTrackPlayer", 1, null);
    registerCommands();
  }

  @Override
  public void configure(Bundle configMap) {
    super.configure(configMap);

    AcsConfigEx.nativeSetRenderType(streamId,
        AudioTrack.class.getSimpleName());
  }

  @Override
  public boolean onSample(final Object sample) {
    final FrameSample src = (FrameSample)sample;
    final FrameSample copy = MemoryPool.obtainFrame(streamId);
    copy.copyFrom(src);

    final int remaining = copy.data.remaining();
    final ByteBuffer buffer = MemoryPool.obtainBuffer(remaining);

    // put consumes copy.data, so mark and reset put its position back; copy.data is then replaced
    // by the pooled buffer that holds the bytes.
    copy.data.mark();
    buffer.put(copy.data).flip();
    copy.data.reset();

    copy.data = buffer;

    // The no-argument LinkedBlockingQueue is bounded only by Integer.MAX_VALUE, so offer fails
    // only if that many frames are queued.
    return frameQueue.offer(copy);
  }

  private void registerCommands() {
    commands.put("setMute", new CommandHandler() {
      @Override
      public void handle(Object object) {
        if(object instanceof Boolean) {
          // A payload that is not a Boolean leaves the mute state unchanged.
          muted = (boolean)object;
        }
      }
    });
  }

  @Override
  public void onStart() {
    audioTrack = createAudioTrack(mediaFormat);
    if(audioTrack != null) {
      audioTrack.play();
    }
  }

  private AudioTrack createAudioTrack(Bundle info) {
    final int sampleRate = info.getInt("sampleRate");
    final int channels = info.getInt("channels");

    final int channelConfig;
    if(channels == 1) {
      channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    }else {
      // Any channel count other than one is configured as front left plus front right.
      channelConfig = (AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT);
    }

    final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    final int minBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    // pcmBuffer is used only on the write path for API levels below 21.
    pcmBuffer = new byte[minBufSize];

    // Drops one second of samples after each track creation; see pendingSamples.
    pendingSamples = sampleRate;
    frameSize = channels << 1;

    Log.info(tag, "createAudioTrack sampleRate:%d, channels:%d",
        sampleRate, channels);
    final AudioTrack audioTrack = new AudioTrack(
        AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
        audioFormat, minBufSize, AudioTrack.MODE_STREAM);
    return audioTrack;
  }

  @Override
  public void onStop() {
    if(audioTrack != null) {
      Log.info(tag, "mAudioTrack.stop()");
      audioTrack.stop();

      Log.info(tag, "mAudioTrack.release()");
      audioTrack.release();
      audioTrack = null;
    }

    // onLoop will no longer take these frames, so their buffers and frame objects are returned to
    // the pool here.
    if(!frameQueue.isEmpty()) {
      int sampleCount = 0;
      FrameSample sample;
      while((sample = frameQueue.poll()) != null) {
        sampleCount++;
        if(sample.data != null) {
          MemoryPool.recycleBuffer(sample.data);
          sample.data = null;
        }
        MemoryPool.recycleFrame(sample);
      }

      Log.info(tag, "there are still %d entries in queue that not presented.", sampleCount);
    }

    pcmBuffer = null;
  }

  @Override
  public void onLoop() {
    try{
      // The 100 ms timeout lets each onLoop call return even when no frames arrive.
      final FrameSample sample = frameQueue.poll(100, TimeUnit.MILLISECONDS);
      if(sample != null && audioTrack != null) {
        boolean present = false;
        // When paused or muted, present stays false and AvSync is not consulted, so the frame is
        // recycled unplayed.
        if(!paused && !muted) {
          present = sync.shouldPresent(sample, frameQueue.size());
        }

        int samples = pendingSamples;
        if(samples > 0) {
          // When a frame carries no sample count, the count is derived from its byte length: 4096
          // bytes of stereo audio divided by 4 gives 1024.
          if(sample.samples > 0) {
            samples -= sample.samples;
          }else {
            samples -= (sample.data.remaining() / frameSize);
          }
          pendingSamples = samples;

          if(samples > 0) {
            present = false;
          }
        }

        if(present) {
          writeSample(sample);
        }else {
          releaseSample(sample);
        }
      }
    }catch (Throwable e) {
      // rethrow lets checked throwables such as InterruptedException escape onLoop unwrapped.
      throw rethrow(e);
    }
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private void writeSample(final FrameSample sample) {
    final int remaining = sample.data.remaining();
    sample.data.mark();

    if(!paused && !muted) {
      if(Build.VERSION.SDK_INT >= 21) {
        // From API 21 the ByteBuffer is written directly and the call blocks until all bytes are
        // queued. Earlier levels copy at most pcmBuffer.length bytes into the array first.
        audioTrack.write(sample.data, remaining, AudioTrack.WRITE_BLOCKING);
      }else {
        final int len = (remaining > pcmBuffer.length) ? pcmBuffer.length : remaining;
        sample.data.get(pcmBuffer, 0, len);

        audioTrack.write(pcmBuffer, 0, len);
      }
    }

    // Restores the position before the buffer goes back to the pool.
    sample.data.reset();
    MemoryPool.recycleBuffer(sample.data);
    sample.data = null;
    MemoryPool.recycleFrame(sample);
  }

  private void releaseSample(final FrameSample sample) {
    MemoryPool.recycleBuffer(sample.data);
    sample.data = null;
    MemoryPool.recycleFrame(sample);
  }
}
