/*
 * Captures microphone audio as 16-bit PCM and pushes it to the sink in 10 ms frames. onOpen reads
 * the track format from params and sizes one reusable direct buffer. It then creates the
 * AudioRecord and attaches echo cancellation and noise suppression to its session. For a
 * PlayerEndpoint sink it also opens the player adapter's microphone. start begins recording only
 * if setup succeeded. Each onLoop call refills the same FrameSample and hands it to the sink, and
 * onClose releases the effects and the recorder.
 */
package com.cylara.acsdk.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.media.AudioRecordHelper;
import com.cylara.acsdk.media.LoopSource;
import com.cylara.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class MicrophoneRecorder2 extends LoopSource {

    public final FrameSample frameSample = new FrameSample();
    public final AudioEffects audioSession = new AudioEffects();
    public AudioRecord audioRecord;

    public MicrophoneRecorder2(com.cylara.acsdk.media.MediaSink streamSdkModule) {
        super("MicrophoneRecorder2", 1, streamSdkModule);
    }

    @Override
    public void onOpen() {
        final MediaInfo mediaInfo = new MediaInfo().readFrom(trackId, params);
        // The codec is overwritten after reading params, so the frame type does not depend on
        // them.
        mediaInfo.codec = 0x65;

        // Any channel count other than 1 is treated as stereo.
        final int channelConfig = mediaInfo.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        final int bufferSize = AudioRecord.getMinBufferSize(mediaInfo.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        frameSample.trackId = trackId;
        frameSample.type = mediaInfo.codec;
        frameSample.sampleRate = mediaInfo.sampleRate;
        frameSample.channels = mediaInfo.channels;
        // 10 ms of 16-bit PCM per frame
        final int frameSize = (mediaInfo.sampleRate / 100) * (mediaInfo.channels << 1);
        // For example, 48000 Hz stereo gives 480 samples times 4 bytes, or 1920 bytes, and 16000
        // Hz mono gives 160 times 2, or 320 bytes.
        frameSample.data = ByteBuffer.allocateDirect(frameSize);

        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION, mediaInfo.sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // On failure audioRecord is left null, so start skips recording.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            AudioRecordHelper.release(tag, audioRecord);
            audioRecord = null;
            Log.error(tag, "AudioRecord.getState() != AudioRecord.STATE_INITIALIZED");
            return;
        }
        audioSession.setEchoCancelerEnabled(true);
        audioSession.setNoiseSuppressorEnabled(true);
        audioSession.attach(audioRecord.getAudioSessionId());
        if (sink instanceof com.cylara.acsdk.media.endpoint.PlayerEndpoint) {
            com.cylara.acsdk.adapter.PlayerAdapter.getInstance().openMicrophone(mediaInfo);
        }
    }

    @Override
    public void open(Bundle bundle) {
        super.open(bundle);
        AcsConfigEx.nativeSetRecordType(trackId, tag);
    }

    @Override
    public void onClose() {
        audioSession.release();
        AudioRecordHelper.stopRecording(tag, audioRecord);
        AudioRecordHelper.release(tag, audioRecord);
    }

    @Override
    public void onLoop() {
        ((Buffer) frameSample.data).clear();
        int size = audioRecord.read(frameSample.data, frameSample.data.capacity());

        // read returns a byte count or a negative error code, so empty or failed reads send
        // nothing.
        if (size > 0) {
            ((Buffer) frameSample.data).position(0).limit(size);

            sink.process(frameSample);
        }

        // Yielding gives other threads a turn between reads.
        Thread.yield();
    }

    @Override
    public void start() {
        // Null here means onOpen found the recorder uninitialized.
        if (audioRecord != null) {
            AudioRecordHelper.startRecording(tag, audioRecord);
        }
    }
}
