package com.cylara.acsdk.media;

import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.SdkCore;
import com.cylara.acsdk.media.codec.AudioDecoder;
import com.cylara.acsdk.media.codec.TrackDecoder;
import com.cylara.acsdk.media.codec.TrackEncoder;
import com.cylara.acsdk.media.codec.VideoDecoder;
import com.cylara.acsdk.media.codec.VideoEncoder;
import com.cylara.acsdk.media.endpoint.AlternateEndpoint;
import com.cylara.acsdk.media.endpoint.StreamEndpoint;
import com.cylara.acsdk.media.play.AlternateAudioPlayer;
import com.cylara.acsdk.media.play.AlternateRendererDecoder;
import com.cylara.acsdk.media.play.AlternateVideoDecoder;
import com.cylara.acsdk.media.play.AudioPlayer;
import com.cylara.acsdk.media.play.DefaultVideoDecoder;
import com.cylara.acsdk.media.play.RendererVideoDecoder;
import com.cylara.acsdk.media.play.VideoFrameFilter;
import com.cylara.acsdk.media.play.VideoPlayer;
import com.cylara.acsdk.media.play.VideoRenderer;
import com.cylara.acsdk.media.record.AlternateAudioRecordFilter;
import com.cylara.acsdk.media.record.AudioRecordFilter;
import com.cylara.acsdk.media.record.CameraCapture;
import com.cylara.acsdk.media.record.VideoRecordFilter;
import com.cylara.acsdk.media.rtmp.RtmpEndpoint;
import com.cylara.acsdk.player.PlayCallback;
import com.cylara.acsdk.player.RecordCallback;
import com.cylara.acsdk.player.UICallback;
import com.cylara.utils.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FilterManager {

    public static final Map<Integer, FilterFactory<FilterManager>> FILTER_FACTORIES = new ConcurrentHashMap<>();

    public static int getAudioRecordFeature() {
        return SdkCore.getPreferences().getInt("audioRecordFeature", 200);
    }

    public static void setVideoPlayFeature(int videoPlayFeature) {
        Log.info("FilterManager", "videoPlayFeature=" + videoPlayFeature);
        SdkCore.getPreferences().edit().putInt("videoPlayFeature", videoPlayFeature).commit();
    }

    public static void setAudioPlayFeature(int audioPlayFeature) {
        Log.info("FilterManager", "audioPlayFeature=" + audioPlayFeature);
        SdkCore.getPreferences().edit().putInt("audioPlayFeature", audioPlayFeature).commit();
    }

    public static boolean isSupported() {
        return false;
    }

    public static int getCameraRecordFeature() {
        return SdkCore.getPreferences().getInt("cameraRecordFeature", 201);
    }

    public static void setCameraRecordFeature(int cameraRecordFeature) {
        Log.info("FilterManager", "cameraRecordFeature=" + cameraRecordFeature);
        SdkCore.getPreferences().edit().putInt("cameraRecordFeature", cameraRecordFeature).commit();
    }

    public static int getAudioPlayFeature() {
        return SdkCore.getPreferences().getInt("audioPlayFeature", 100);
    }

    public static void setAudioRecordFeature(int audioRecordFeature) {
        Log.info("FilterManager", "audioRecordFeature=" + audioRecordFeature);
        SdkCore.getPreferences().edit().putInt("audioRecordFeature", audioRecordFeature).commit();
    }

    public static int getVideoPlayFeature() {
        return SdkCore.getPreferences().getInt("videoPlayFeature", 101);
    }

    public final LinkedList<MediaFilter> audioFilters = new LinkedList<>();

    public final LinkedList<MediaFilter> videoFilters = new LinkedList<>();

    private LinkedList<MediaFilter> getFilters(int trackIndex) {
        if (trackIndex == 1) {
            return audioFilters;
        } else {
            return videoFilters;
        }
    }

    public synchronized void startFilters(int trackIndex) {
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.start();
        }
    }

    public void clearRecordCallback(int trackIndex) {
        setRecordCallback(trackIndex, null);
    }

    public void setBuffering(int trackIndex) {
        if (trackIndex == 1) {
            invokeFilter(trackIndex, AudioDecoder.class, "buffering", null);
        } else if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoDecoder.class, "buffering", null);
        }
    }

    public void clearUICallback(int trackIndex) {
        setUICallback(trackIndex, null);
    }

    // Builds the filter chain for a feature id; ids without a built-in chain go to a registered factory.
    public void setupFilters(int filterIdx) {
        if (filterIdx == 100) {
            AudioPlayer pipe = new AudioPlayer();
            addFilter(1, pipe);
            addFilter(1, new AudioDecoder(pipe));
        } else if (filterIdx == 101) {
            VideoPlayer pipe = new VideoPlayer();
            addFilter(2, pipe);

            addFilter(2,
                      new DefaultVideoDecoder(pipe));
        } else if (filterIdx == 102) {
            VideoRenderer pipe = new VideoRenderer();
            addFilter(2, pipe);
            addFilter(2,
                      new RendererVideoDecoder(pipe));
        } else if (filterIdx == 103) {
            addFilter(1, new AlternateAudioPlayer());
        } else if (filterIdx == 104) {
            addFilter(2, new VideoRenderer());
            addFilter(2,
                      new VideoFrameFilter());
        } else if (filterIdx == 105) {
            AudioPlayer pipe = new AudioPlayer();
            addFilter(1, pipe);

            addFilter(1,
                      new TrackDecoder(1,
                                                                    pipe));
        } else if (filterIdx == 106) {
            VideoPlayer pipe = new VideoPlayer();
            addFilter(2, pipe);

            addFilter(2,
                      new AlternateVideoDecoder(pipe));
        } else if (filterIdx == 107) {
            VideoRenderer pipe = new VideoRenderer();
            addFilter(2, pipe);

            addFilter(2,
                      new AlternateRendererDecoder(pipe));
        } else if (filterIdx == 108) {
            addFilter(1, new AudioPlayer());
        } else if (filterIdx == 200) {
            StreamEndpoint pipe = new StreamEndpoint();
            addFilter(1, pipe);
            addFilter(1, new AudioRecordFilter(pipe));
        } else if (filterIdx == 201) {
            addFilter(2,
                      new CameraCapture());
            StreamEndpoint pipe = new StreamEndpoint();
            addFilter(2, pipe);
            addFilter(2,
                      new VideoRecordFilter(
                                                                                                     pipe));
        } else if (filterIdx == 203) {
            StreamEndpoint pipe = new StreamEndpoint();
            addFilter(1, pipe);
            addFilter(1, new AlternateAudioRecordFilter(pipe));
        } else if (filterIdx == 204) {
            addFilter(2, new CameraCapture());
            AlternateEndpoint pipe = new AlternateEndpoint();
            addFilter(2, pipe);
            addFilter(2, new VideoRecordFilter(pipe));
        } else if (filterIdx == 205) {
            StreamEndpoint pipe = new StreamEndpoint();
            addFilter(1, pipe);
            TrackEncoder encoder = new TrackEncoder(1, pipe);
            addFilter(1, encoder);
            addFilter(1, new AlternateAudioRecordFilter(encoder));
        } else if (filterIdx == 300) {
            StreamEndpoint pipe = new StreamEndpoint();
            addFilter(2, pipe);
            addFilter(2, new VideoEncoder(pipe));
        } else if (filterIdx == 301) {
            RtmpEndpoint pipe = new RtmpEndpoint(2, null);
            addFilter(2, pipe);
            addFilter(2, new VideoEncoder(pipe));
        } else if (filterIdx == 901) {
            AudioPlayer pipe = new AudioPlayer();
            addFilter(1, pipe);
            addFilter(1, new AudioDecoder(pipe));

            TrackOutput filterPipe = new TrackOutput(2);
            addFilter(2, filterPipe);
            addFilter(2,
                      new DefaultVideoDecoder(filterPipe));
        } else if (filterIdx == 902) {
            TrackOutput pipe = new TrackOutput(1);
            addFilter(1, pipe);

            addFilter(1, new AudioDecoder(pipe));

            TrackOutput pipe2 = new TrackOutput(2);
            addFilter(2, pipe2);
            addFilter(2,
                      new DefaultVideoDecoder(pipe2));
        } else if (filterIdx == 900) {
            RtmpEndpoint pipe = new RtmpEndpoint(1, null);
            addFilter(1, pipe);
            AudioRecordFilter audioRecorder = new AudioRecordFilter(pipe);
            addFilter(1, audioRecorder);

            addFilter(2,
                      new VideoRecordFilter(audioRecorder));
        } else {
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
        if (trackIndex == 1) {
            invokeFilter(trackIndex, AudioDecoder.class, "changeCodecId", codecId);
        } else if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoDecoder.class, "changeCodecId", codecId);
        }
    }

    public synchronized void sendConfig(int trackIndex, Bundle bundle) {
        Log.info("FilterManager", describeFilters(trackIndex) + "\t" + bundle);
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.configure(bundle);
        }
    }

    // New filters go to the head, so the filter added last receives input first.
    public synchronized void addFilter(int trackIndex, MediaFilter filter) {
        if (trackIndex == 1) {
            audioFilters.addFirst(filter);
        } else {
            videoFilters.addFirst(filter);
        }
    }

    public void setPlayCallback(int trackIndex, PlayCallback cb) {
        if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoDecoder.class, "setPlayCallback", cb);
        }
    }

    public void setRecordCallback(int trackIndex, RecordCallback cb) {
        if (trackIndex == 1) {
            invokeFilter(trackIndex, AudioRecordFilter.class, "setRecordCallback", cb);
        } else if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoRecordFilter.class, "setRecordCallback", cb);
        }
    }

    public void setUICallback(int trackIndex, UICallback cb) {
        if (trackIndex == 2) {
            invokeFilter(trackIndex, VideoPlayer.class, "setUICallback", cb);
            invokeFilter(trackIndex, VideoRenderer.class, "setUICallback", cb);
            invokeFilter(trackIndex, CameraCapture.class, "setUICallback", cb);
        }
    }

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
        for (MediaFilter filter : getFilters(trackIndex)) {
            filter.setEnabled(enabled);
        }
    }

    public void bindCameraView(View view) {
        invokeFilter(2, null, "bindCameraView", view);
    }

    public void onKey(View view, KeyEvent event) {
        invokeFilter(2, VideoRecordFilter.class, "onKey", event);
    }

    public void onTouch(View view, MotionEvent event) {
        invokeFilter(2, VideoRecordFilter.class, "onTouch", new ViewTouchEvent(view, event));
    }

    // Hands the input to the head of the chain.
    public boolean processFilter(int trackIndex, Object args) {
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
        invokeFilter(2, VideoRecordFilter.class, "reqIframe", new Object());
    }

    public synchronized void clearFilters(int trackIndex) {
        getFilters(trackIndex).clear();
    }

    public void changeOrientation(int rotation, int cameraIndex) {
        invokeFilter(2, null, "changeOrientation", new Point(rotation, cameraIndex));
    }

    public void bindVideoView(View view) {
        invokeFilter(2, null, "bindVideoView", view);
    }

    public String describeFilters(int trackIndex) {
        StringBuilder sb = new StringBuilder();
        for (MediaFilter filter : getFilters(trackIndex)) {
            sb.append("->").append(((BaseMediaFilter) filter).name);
        }
        return sb.toString();
    }
}
