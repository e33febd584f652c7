/*
 * Keeps two ordered filter chains, one for audio (track index 1) and one for video (every other
 * index), and builds them from numeric feature ids that the static getters read from SDK
 * preferences or that registered factories handle. setupFilters pushes each filter onto the head
 * of its list, and most stages are constructed with the filter added just before them, so
 * processFilter hands input to the head and data moves toward the stage added first. Lifecycle
 * calls (start, stop, pause, configure, enable) walk a whole chain in list order. Named commands
 * go through invokeFilter, which reaches the filters of one class or, with a null class, every
 * filter on the track.
 */
package com.cylara.acsdk.media;

import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.media.codec.AudioDecoder;
import com.cylara.acsdk.media.codec.JniDecoder;
import com.cylara.acsdk.media.codec.JniEncoderFilter;
import com.cylara.acsdk.media.codec.VideoDecoderFilter;
import com.cylara.acsdk.media.codec.VideoEncoder;
import com.cylara.acsdk.media.endpoint.RtsaSenderFilter;
import com.cylara.acsdk.media.endpoint.SenderFilter;
import com.cylara.acsdk.media.play.AmlogicAudioPlayer;
import com.cylara.acsdk.media.play.GLTextureViewPlayer;
import com.cylara.acsdk.media.play.GLSurfaceViewPlayer;
import com.cylara.acsdk.media.play.AudioTrackPlayer;
import com.cylara.acsdk.media.play.SurfaceViewPlayer;
import com.cylara.acsdk.media.play.TextureViewPlayer;
import com.cylara.acsdk.media.play.AmlogicVideoPlayer;
import com.cylara.acsdk.media.play.SurfaceViewInput;
import com.cylara.acsdk.media.play.TextureViewInput;
import com.cylara.acsdk.media.record.MicrophoneRecorder2;
import com.cylara.acsdk.media.record.MicrophoneRecorder;
import com.cylara.acsdk.media.record.CameraViewInput;
import com.cylara.acsdk.media.record.CameraRecorder;
import com.cylara.acsdk.media.rtmp.RtmpPublishFilter;
import com.cylara.acsdk.player.PlayCallback;
import com.cylara.acsdk.player.RecordCallback;
import com.cylara.acsdk.player.TouchListener;
import com.cylara.utils.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FilterManager {

    /**
     * Consulted by setupFilters only for ids that have no built-in chain. ConcurrentHashMap lets
     * factories be registered and looked up from different threads without extra locking.
     */
    public static final Map<Integer, FilterFactory<FilterManager>> FILTER_FACTORIES = new ConcurrentHashMap<>();

    public static int getAudioRecordFeature() {
        // The default 200 matches the setupFilters branch that builds microphone to SenderFilter
        // on the audio track.
        return AcsSdk.getPreferences().getInt("audioRecordFeature", 200);
    }

    public static void setVideoPlayFeature(int videoPlayFeature) {
        Log.info("FilterManager", "videoPlayFeature=" + videoPlayFeature);
        // commit writes the preference synchronously, so the new id is stored before this returns
        // and the next getVideoPlayFeature sees it.
        AcsSdk.getPreferences().edit().putInt("videoPlayFeature", videoPlayFeature).commit();
    }

    public static void setAudioPlayFeature(int audioPlayFeature) {
        Log.info("FilterManager", "audioPlayFeature=" + audioPlayFeature);
        AcsSdk.getPreferences().edit().putInt("audioPlayFeature", audioPlayFeature).commit();
    }

    public static boolean isSupported() {
        return false;
    }

    public static int getCameraRecordFeature() {
        // The default 201 selects the camera chain ending in SenderFilter.
        return AcsSdk.getPreferences().getInt("cameraRecordFeature", 201);
    }

    public static void setCameraRecordFeature(int cameraRecordFeature) {
        Log.info("FilterManager", "cameraRecordFeature=" + cameraRecordFeature);
        AcsSdk.getPreferences().edit().putInt("cameraRecordFeature", cameraRecordFeature).commit();
    }

    public static int getAudioPlayFeature() {
        // The default 100 selects the AudioDecoder to AudioTrackPlayer chain.
        return AcsSdk.getPreferences().getInt("audioPlayFeature", 100);
    }

    public static void setAudioRecordFeature(int audioRecordFeature) {
        Log.info("FilterManager", "audioRecordFeature=" + audioRecordFeature);
        AcsSdk.getPreferences().edit().putInt("audioRecordFeature", audioRecordFeature).commit();
    }

    public static int getVideoPlayFeature() {
        // The default 101 selects the SurfaceViewInput and SurfaceViewPlayer chain.
        return AcsSdk.getPreferences().getInt("videoPlayFeature", 101);
    }

    public final LinkedList<MediaFilter> audioFilters = new LinkedList<>();

    public final LinkedList<MediaFilter> videoFilters = new LinkedList<>();

    private LinkedList<MediaFilter> getFilters(int trackIndex) {
        // Only 1 picks the audio list, so 2 and also 0, negative or any other value pick the video
        // list. Methods that test for 2 explicitly do nothing for those other values.
        if (trackIndex == 1) {
            return audioFilters;
        } else {
            return videoFilters;
        }
    }

    public synchronized void startFilters(int trackIndex) {
        // List order is head first, so the filter added last starts first.
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.start();
        }
    }

    public void clearRecordCallback(int trackIndex) {
        setRecordCallback(trackIndex, null);
    }

    public void setBuffering(int trackIndex) {
        // Sends "buffering" with a null argument to the decoders; indices other than 1 and 2 send
        // nothing.
        if (trackIndex == 1) {
            invokeFilter(trackIndex, AudioDecoder.class, "buffering", null);
        } else if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoDecoderFilter.class, "buffering", null);
        }
    }

    public void clearUICallback(int trackIndex) {
        setUICallback(trackIndex, null);
    }

    // Builds the filter chain for a feature id; ids without a built-in chain go to a registered factory.
    public void setupFilters(int filterIdx) {
        // Example for 100: AudioTrackPlayer is added, then AudioDecoder wrapping it goes to the
        // head, giving [AudioDecoder, AudioTrackPlayer], so input reaches the decoder, which
        // passes its output to the player.
        if (filterIdx == 100) {
            AudioTrackPlayer pipe = new AudioTrackPlayer();
            addFilter(1, pipe);
            addFilter(1, new AudioDecoder(pipe));
        } else if (filterIdx == 101) {
            SurfaceViewInput pipe = new SurfaceViewInput();
            addFilter(2, pipe);

            addFilter(2,
                      new SurfaceViewPlayer(pipe));
        } else if (filterIdx == 102) {
            TextureViewInput pipe = new TextureViewInput();
            addFilter(2, pipe);
            addFilter(2,
                      new TextureViewPlayer(pipe));
        } else if (filterIdx == 103) {
            addFilter(1, new AmlogicAudioPlayer());
        } else if (filterIdx == 104) {
            // Here neither filter is given the other, so the two video filters are not linked by
            // construction.
            addFilter(2, new TextureViewInput());
            addFilter(2,
                      new AmlogicVideoPlayer());
        } else if (filterIdx == 105) {
            AudioTrackPlayer pipe = new AudioTrackPlayer();
            addFilter(1, pipe);

            addFilter(1,
                      new JniDecoder(1,
                                                                    pipe));
        } else if (filterIdx == 106) {
            SurfaceViewInput pipe = new SurfaceViewInput();
            addFilter(2, pipe);

            addFilter(2,
                      new GLSurfaceViewPlayer(pipe));
        } else if (filterIdx == 107) {
            TextureViewInput pipe = new TextureViewInput();
            addFilter(2, pipe);

            addFilter(2,
                      new GLTextureViewPlayer(pipe));
        } else if (filterIdx == 108) {
            addFilter(1, new AudioTrackPlayer());
        } else if (filterIdx == 200) {
            SenderFilter pipe = new SenderFilter();
            addFilter(1, pipe);
            addFilter(1, new MicrophoneRecorder(pipe));
        } else if (filterIdx == 201) {
            // Added first, CameraViewInput ends at the tail: [CameraRecorder, SenderFilter,
            // CameraViewInput]. No stage is built around it; it is reached through commands such
            // as bindCameraView and setUICallback.
            addFilter(2,
                      new CameraViewInput());
            SenderFilter pipe = new SenderFilter();
            addFilter(2, pipe);
            addFilter(2,
                      new CameraRecorder(
                                                                                                     pipe));
        } else if (filterIdx == 203) {
            SenderFilter pipe = new SenderFilter();
            addFilter(1, pipe);
            addFilter(1, new MicrophoneRecorder2(pipe));
        } else if (filterIdx == 204) {
            addFilter(2, new CameraViewInput());
            RtsaSenderFilter pipe = new RtsaSenderFilter();
            addFilter(2, pipe);
            addFilter(2, new CameraRecorder(pipe));
        } else if (filterIdx == 205) {
            // Three linked stages result in [MicrophoneRecorder2, JniEncoderFilter, SenderFilter]:
            // the recorder feeds the encoder, which feeds the sender.
            SenderFilter pipe = new SenderFilter();
            addFilter(1, pipe);
            JniEncoderFilter encoder = new JniEncoderFilter(1, pipe);
            addFilter(1, encoder);
            addFilter(1, new MicrophoneRecorder2(encoder));
        } else if (filterIdx == 300) {
            SenderFilter pipe = new SenderFilter();
            addFilter(2, pipe);
            addFilter(2, new VideoEncoder(pipe));
        } else if (filterIdx == 301) {
            RtmpPublishFilter pipe = new RtmpPublishFilter(2, null);
            addFilter(2, pipe);
            addFilter(2, new VideoEncoder(pipe));
        } else if (filterIdx == 901) {
            // This id fills both tracks in one call: decode and play on audio, and
            // SurfaceViewPlayer writing into TrackOutput(2) on video.
            AudioTrackPlayer pipe = new AudioTrackPlayer();
            addFilter(1, pipe);
            addFilter(1, new AudioDecoder(pipe));

            TrackOutput filterPipe = new TrackOutput(2);
            addFilter(2, filterPipe);
            addFilter(2,
                      new SurfaceViewPlayer(filterPipe));
        } else if (filterIdx == 902) {
            TrackOutput pipe = new TrackOutput(1);
            addFilter(1, pipe);

            addFilter(1, new AudioDecoder(pipe));

            TrackOutput pipe2 = new TrackOutput(2);
            addFilter(2, pipe2);
            addFilter(2,
                      new SurfaceViewPlayer(pipe2));
        } else if (filterIdx == 900) {
            // The audio list becomes [MicrophoneRecorder, RtmpPublishFilter], while the
            // CameraRecorder placed in the video list is built around the audio recorder.
            RtmpPublishFilter pipe = new RtmpPublishFilter(1, null);
            addFilter(1, pipe);
            MicrophoneRecorder audioRecorder = new MicrophoneRecorder(pipe);
            addFilter(1, audioRecorder);

            addFilter(2,
                      new CameraRecorder(audioRecorder));
        } else {
            // An id with neither a branch nor a factory leaves both chains unchanged. An exception
            // from a factory is swallowed, and any filters it added before failing stay in the
            // lists.
            try {
                FilterFactory<FilterManager> creator = FILTER_FACTORIES.get(filterIdx);
                if (creator != null) {
                    creator.create(this);
                }
            } catch (Exception ignore) {
            }
        }
    }

    public synchronized void stopFilters(int trackIndex) {
        // Stops in the same head-to-tail order used for start.
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.stop();
        }
    }

    public synchronized void pauseFilters(int trackIndex) {
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.pause();
        }
    }

    public void setCodecId(int trackIndex, int codecId) {
        // Only the decoder classes receive the new codec id; other indices are ignored.
        if (trackIndex == 1) {
            invokeFilter(trackIndex, AudioDecoder.class, "changeCodecId", codecId);
        } else if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoDecoderFilter.class, "changeCodecId", codecId);
        }
    }

    public synchronized void sendConfig(int trackIndex, Bundle bundle) {
        // Logs the chain, such as "->decoder->player", and then hands the same bundle to every
        // filter on the track.
        Log.info("FilterManager", describeFilters(trackIndex) + "\t" + bundle);
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.configure(bundle);
        }
    }

    // New filters go to the head, so the filter added last receives input first.
    public synchronized void addFilter(int trackIndex, MediaFilter filter) {
        // Adding A and then B yields [B, A], which is why setupFilters adds the downstream sink
        // before the stage that feeds it.
        if (trackIndex == 1) {
            audioFilters.addFirst(filter);
        } else {
            videoFilters.addFirst(filter);
        }
    }

    public void setPlayCallback(int trackIndex, PlayCallback cb) {
        // Only the video decoder takes a play callback; clearPlayCallback reaches it with null
        // through this method.
        if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoDecoderFilter.class, "setPlayCallback", cb);
        }
    }

    public void setRecordCallback(int trackIndex, RecordCallback cb) {
        // Track 1 matches MicrophoneRecorder instances and track 2 matches CameraRecorder
        // instances; clearRecordCallback passes null through here.
        if (trackIndex == 1) {
            invokeFilter(trackIndex, MicrophoneRecorder.class, "setRecordCallback", cb);
        } else if (trackIndex == 2) {
            invokeFilter(trackIndex, CameraRecorder.class, "setRecordCallback", cb);
        }
    }

    public void setUICallback(int trackIndex, TouchListener cb) {
        if (trackIndex == 2) {
            // All three input classes are tried because the chain holds whichever one setupFilters
            // chose, and a class that is absent simply matches nothing.
            invokeFilter(trackIndex, SurfaceViewInput.class, "setUICallback", cb);
            invokeFilter(trackIndex, TextureViewInput.class, "setUICallback", cb);
            invokeFilter(trackIndex, CameraViewInput.class, "setUICallback", cb);
        }
    }

    /**
     * Synchronized on the manager, so the walk cannot interleave with addFilter or clearFilters on
     * another thread. isInstance also matches subclasses of cls.
     */
    public synchronized void invokeFilter(int trackIndex, Class<?> cls, String method, Object arg) {
        Iterator<MediaFilter> filters = getFilters(trackIndex).iterator();
        if (cls == null) {
            while (filters.hasNext()) {
                MediaFilter filter = filters.next();
                filter.invoke(method, arg);
            }
        } else {
            while (filters.hasNext()) {
                MediaFilter filter = filters.next();
                if (cls.isInstance(filter)) {
                    filter.invoke(method, arg);
                }
            }
        }
    }

    public synchronized void setFiltersEnabled(int trackIndex, boolean enabled) {
        // Applies the same flag to every filter on the track, with no per-class filtering.
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.setEnabled(enabled);
        }
    }

    public void bindCameraView(View view) {
        // A null class sends the view to every video filter, not to one type.
        invokeFilter(2, null, "bindCameraView", view);
    }

    public void onKey(View view, KeyEvent event) {
        invokeFilter(2, CameraRecorder.class, "onKey", event);
    }

    public void onTouch(View view, MotionEvent event) {
        // invoke takes a single argument, so the view and the event are packed into one
        // TouchEventHolder.
        invokeFilter(2, CameraRecorder.class, "onTouch", new TouchEventHolder(view, event));
    }

    // Hands the input to the head of the chain.
    public boolean processFilter(int trackIndex, Object args) {
        // peek returns the head, the filter added last, or null on an empty list. An empty chain
        // yields false instead of an error.
        MediaFilter filter = getFilters(trackIndex).peek();
        if (filter != null) {
            return filter.process(args);
        } else {
            return false;
        }
    }

    public void clearPlayCallback(int trackIndex) {
        setPlayCallback(trackIndex, null);
    }

    public void requestIframe() {
        // Goes only to CameraRecorder filters on the video track, with a fresh non-null argument.
        invokeFilter(2, CameraRecorder.class, "reqIframe", new Object());
    }

    public synchronized void clearFilters(int trackIndex) {
        // Filters are dropped without stop being called on them.
        getFilters(trackIndex).clear();
    }

    public void changeOrientation(int rotation, int cameraIndex) {
        // The Point packs rotation into x and the camera index into y, so both fit in invoke's
        // single argument.
        invokeFilter(2, null, "changeOrientation", new Point(rotation, cameraIndex));
    }

    public void bindVideoView(View view) {
        invokeFilter(2, null, "bindVideoView", view);
    }

    public String describeFilters(int trackIndex) {
        // Each filter must extend BaseMediaFilter for its name to be read. Names come out in chain
        // order, for example "->a->b", and an empty chain gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (MediaFilter filter : getFilters(trackIndex)) {
            sb.append("->").append(((BaseMediaFilter) filter).name);
        }
        return sb.toString();
    }
}
