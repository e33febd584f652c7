/*
 * Captures microphone PCM with an AudioRecord and feeds it into the MediaCodec pipeline inherited
 * from CodecRecorder. prepare() merges SDK audio settings into the track's MediaInfo, sizes a
 * chunk buffer, creates the AudioRecord with echo cancellation and noise suppression, then hands
 * off to the base prepare. onStart begins recording and onRelease tears the recorder down. On each
 * codec input-buffer callback one chunk is read, optionally shown to a RecordCallback set through
 * the "setRecordCallback" action, and queued. A second, message-driven path (what 109) reads
 * chunks into feedInput and reschedules itself.
 */
package com.cylara.acsdk.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.media.Action;
import com.cylara.acsdk.media.AudioRecordHelper;
import com.cylara.acsdk.media.codec.CodecRecorder;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class MicrophoneRecorder extends CodecRecorder {

    public AudioRecord audioRecord;
    public byte[] buffer;
    public int bufferSize;

    public final FrameSample frameSample = new FrameSample();
    public final AudioEffects audioSession = new AudioEffects();

    public com.cylara.acsdk.player.RecordCallback recordCallback;

    public MicrophoneRecorder(com.cylara.acsdk.media.MediaSink streamSdkModule) {
        super("MicrophoneRecorder", 1, streamSdkModule);
        registerCallbacks();
    }

    private void registerCallbacks() {
        // Any argument that is not a RecordCallback, null included, clears the current callback.
        this.actions.put("setRecordCallback", new Action() {
            @Override
            public void invoke(Object obj) {
                if (obj instanceof com.cylara.acsdk.player.RecordCallback) {
                    setRecordCallback((com.cylara.acsdk.player.RecordCallback) obj);
                } else {
                    setRecordCallback(null);
                }
            }
        });
    }

    @Override
    public void prepareInput() {
    }

    @Override
    public void onStart() {
        // Without this guard a second start would rerun the base start and call startRecording
        // again on the same AudioRecord.
        if (started) {
            return;
        }
        super.onStart();
        AudioRecordHelper.startRecording(tag, audioRecord);
    }

    @Override
    public void onRelease() {
        // The base release runs first, then the effects are released before the AudioRecord is
        // stopped and released.
        super.onRelease();
        audioSession.release();
        AudioRecordHelper.stopRecording(tag, audioRecord);
        AudioRecordHelper.release(tag, audioRecord);
    }

    @Override
    public void queueInput(int index, ByteBuffer byteBuffer, byte[] buffer, int size) {
        ((Buffer) byteBuffer).clear();
        ((Buffer) byteBuffer.put(buffer, 0, size)).flip();
        // The clear, put and flip above leave the limit equal to size, so the limit passed below
        // is the byte count just read.
        frameCounter.increment();
        // Converts milliseconds to the microseconds MediaCodec expects, so timestamps only have
        // millisecond resolution.
        mediaCodec.queueInputBuffer(index, 0, byteBuffer.limit(), Clock.uptimeMillis() * 1000L, 0);
    }

    @Override
    public void onInputBuffer(MediaCodec codec, int index) {
        ByteBuffer byteBuffer = codec.getInputBuffer(index);
        // AudioRecord.read returns a negative code on error; clamping to zero queues an empty
        // buffer instead of passing a negative length on.
        int size = Math.max(audioRecord.read(buffer, 0, buffer.length), 0);
        if (recordCallback != null && size > 0) {
            // Positions of both buffers are saved so the catch block can log them before and after
            // the failure.
            int position = byteBuffer.position();
            int limit = byteBuffer.limit();
            int capacity = byteBuffer.capacity();
            int dataPosition = frameSample.data.position();
            int dataLimit = frameSample.data.limit();
            int dataCapacity = frameSample.data.capacity();
            try {
                ((Buffer) byteBuffer).position(0).limit(size);
                // The callback gets a copy of the read bytes through frameSample, not the codec's
                // input buffer itself.
                frameSample.fillData(ByteBuffer.wrap(buffer, 0, size));
                recordCallback.onRecord(trackId, frameSample);
            } catch (Exception e) {
                Log.error(tag, e.toString());
                e.printStackTrace();

                Log.info(tag, "buffer=(%d,%d,%d), (%d,%d,%d)",
                        position, limit, capacity,
                        byteBuffer.position(), byteBuffer.limit(), byteBuffer.capacity());
                Log.info(tag, "data=(%d,%d,%d), (%d,%d,%d)",
                        dataPosition, dataLimit, dataCapacity,
                        frameSample.data.position(), frameSample.data.limit(), frameSample.data.capacity());
            }
        }
        // Runs whether or not the callback threw or size is zero, so every input buffer the codec
        // offers is returned to it.
        queueInput(index, byteBuffer, buffer, size);
    }


    @Override
    public void open(Bundle bundle) {
        AcsConfigEx.nativeSetRecordType(trackId, tag);

        // With szmg_pullAudio set, the base open is skipped and the merged config goes straight to
        // openMicrophone.
        if ((bundle.getBoolean("szmg_pullAudio")) ) {
            Log.info(tag, "szmg_pullAudio call AcsPlayer.openMicrophone() directly." );
            MediaInfo mediaInfo = new MediaInfo().readFrom(trackId, bundle);
            applyConfig(mediaInfo);
            com.cylara.acsdk.adapter.PlayerAdapter.getInstance().openMicrophone(mediaInfo);
        } else {
            super.open(bundle);
        }
    }

    private void readAudio() {
        if (stopped || !running) {
            return;
        }

        try {
            // The read result, possibly negative, is passed to feedInput unchanged.
            int size = audioRecord.read(buffer, 0, buffer.length);
            feedInput(buffer, size);
            if (!paused && !stopped) {
                // schedule the next read
                postMessage(109);
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
    }

    private void setRecordCallback(com.cylara.acsdk.player.RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    private void applyConfig(MediaInfo mediaInfo) {
        final com.cylara.acsdk.SdkConfig.AudioConfig config = com.cylara.acsdk.SdkManager.getInstance().getAudioConfig();
        // SDK values override the track's only when positive; bitrate falls back to 16 if neither
        // side sets one, and the codec is always set to 61.
        if (config.sampleRate > 0) {
            mediaInfo.sampleRate = config.sampleRate;
        }
        if (config.channels > 0) {
            mediaInfo.channels = config.channels;
        }
        if (config.bitrate > 0) {
            mediaInfo.bitrate = config.bitrate;
        }
        if (mediaInfo.bitrate <= 0) {
            mediaInfo.bitrate = 16;
        }
        mediaInfo.codec = 61;

        Log.info(tag, "sampleRate=" + config.sampleRate + "," + mediaInfo.sampleRate +
                " channels=" + config.channels + "," + mediaInfo.channels +
                " bitrate=" + config.bitrate + "," + mediaInfo.bitrate);
    }

    @Override
    public boolean prepare() {
        final MediaInfo mediaInfo = new MediaInfo().readFrom(trackId, params);
        applyConfig(mediaInfo);
        if (!configure(mediaInfo, params)) {
            return false;
        }

        // Any channel count other than 1 is recorded as stereo.
        final int channelConfig = mediaInfo.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        // This platform minimum sizes the AudioRecord's internal buffer; the field set below is
        // the separate per-read chunk size.
        final int bufferSize = AudioRecord.getMinBufferSize(mediaInfo.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Shift binds looser than multiplication, so this is (1024 × channels) × 2 bytes: 1024
        // 16-bit frames, for example 4096 bytes with 2 channels.
        this.bufferSize = 1024 * mediaInfo.channels << 1;
        this.buffer = new byte[this.bufferSize];
        frameSample.data = ByteBuffer.allocateDirect(this.bufferSize);
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mediaInfo.sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // A recorder that failed to initialise is released and nulled so prepare reports failure
        // without leaving it half-built.
        if (this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            AudioRecordHelper.release(this.tag, this.audioRecord);
            this.audioRecord = null;
            Log.error(this.tag, "AudioRecord.getState() != AudioRecord.STATE_INITIALIZED");
            return false;
        }

        this.audioSession.setEchoCancelerEnabled(true);
        this.audioSession.setNoiseSuppressorEnabled(true);
        // The effects are enabled first and then bound to this recorder's audio session.
        this.audioSession.attach(this.audioRecord.getAudioSessionId());
        com.cylara.acsdk.adapter.PlayerAdapter.getInstance().openMicrophone(mediaInfo);
        return super.prepare();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 109 drives readAudio, and the message still goes on to the base handler.
        if (msg.what == 109) {
            readAudio();
        }
        return super.handleMessage(msg);
    }
}
