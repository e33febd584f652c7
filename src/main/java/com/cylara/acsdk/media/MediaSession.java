package com.cylara.acsdk.media;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.StreamSdk;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.player.PlayCallback;
import com.cylara.acsdk.player.RecordCallback;
import com.cylara.acsdk.player.TouchListener;
import com.cylara.utils.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One side of a player's media: the playback tracks (audio 1, video 2) the engine feeds, or the uplink tracks
 * (microphone, camera) it asks for. Keeps each track's pipeline feature id, state, options, callback, bound view
 * and input listener; the feature ids (which decoder, renderer or recorder builds the track) are preferences.
 * The tracks run through a {@link FilterManager}: a feature id builds a track's chain, starting a track configures
 * and starts it, samples go to its head; a chain that fails is logged and the session goes on.
 */
public final class MediaSession {
    private static final String TAG = "MediaSession";
    static final Set<MediaSession> sessions = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<MediaSession, Boolean>()));

    public static final class Track {
        public int feature;
        public boolean started;
        public boolean paused;
        public Bundle options;
        public Object callback;
        public TouchListener input;
        public long samples;
        public int value;
        public int frameOrientation = -1;
        public int orientation = -1;

        void clear() {
            started = false;
            paused = false;
            options = null;
            samples = 0;
        }
    }

    private final Track[] tracks = {new Track(), new Track(), new Track()};
    public final FilterManager filters = new FilterManager();
    public View view;
    public View preview;

    public MediaSession() {
        sessions.add(this);
    }

    public Track getTrack(int category) {
        return tracks[category == 1 ? 1 : 2];
    }

    private static int track(int category) {
        return category == 1 ? 1 : 2;
    }

    private static void run(String what, Runnable action) {
        try {
            action.run();
        } catch (Exception e) {
            Log.error(TAG, what + ": " + e);
        }
    }

    public static int getAudioCodec() {
        return StreamSdk.getPrefs().getInt("audioPlayFeature", 100);
    }

    public static int getVideoCodec() {
        return StreamSdk.getPrefs().getInt("videoPlayFeature", 101);
    }

    public static int getMicCodec() {
        return StreamSdk.getPrefs().getInt("audioRecordFeature", 200);
    }

    public static int getCameraCodec() {
        return StreamSdk.getPrefs().getInt("cameraRecordFeature", 201);
    }

    public static void setAudioPlayFeature(int feature) {
        StreamSdk.getPrefs().edit().putInt("audioPlayFeature", feature).commit();
    }

    public static void setAudioRecordFeature(int feature) {
        StreamSdk.getPrefs().edit().putInt("audioRecordFeature", feature).commit();
    }

    public static void setCameraRecordFeature(int feature) {
        StreamSdk.getPrefs().edit().putInt("cameraRecordFeature", feature).commit();
    }

    /** Audio feature ids: 100/105/108 play, 200/203/205 microphone; the others are video (play, camera). */
    public void setCodec(int feature) {
        boolean audio = feature == 100 || feature == 105 || feature == 108
                || feature == 200 || feature == 203 || feature == 205;
        getTrack(audio ? 1 : 2).feature = feature;
        final int track = audio ? 1 : 2;
        run("setupFilters " + feature, () -> {
            filters.stopFilters(track);
            filters.clearFilters(track);
            filters.setupFilters(feature);
        });
    }

    public void attachCallback(int category, Object callback) {
        getTrack(category).callback = callback;
        if (callback instanceof PlayCallback) {
            filters.setPlayCallback(track(category), (PlayCallback) callback);
        }
        if (callback instanceof RecordCallback) {
            filters.setRecordCallback(track(category), (RecordCallback) callback);
        }
    }

    public void attachInput(int category, TouchListener listener) {
        getTrack(category).input = listener;
        filters.setUICallback(track(category), listener);
    }

    public void start(int category, Bundle options) {
        Track t = getTrack(category);
        t.options = options;
        t.started = true;
        Log.info(TAG, "start " + category + " feature=" + t.feature + " " + options);
        run("startFilters " + category, () -> {
            if (category != 1) {
                filters.bindVideoView(view);
                filters.bindCameraView(preview);
            }
            filters.sendConfig(track(category), options);
            filters.startFilters(track(category));
        });
    }

    public void onStart(int category) {
        getTrack(category).started = true;
    }

    public void push(int category, StreamSample sample) {
        Track t = getTrack(category);
        if (t.started && !t.paused && sample != null) {
            t.samples++;
            run("processFilter " + category, () -> filters.processFilter(track(category), sample));
        }
    }

    public void setPaused(int category, boolean paused) {
        getTrack(category).paused = paused;
        filters.setFiltersEnabled(track(category), !paused);
    }

    public void setValue(int category, int value) {
        getTrack(category).value = value;
    }

    public void setOrientation(int frameOrientation, int orientation) {
        Track t = getTrack(2);
        t.frameOrientation = frameOrientation;
        t.orientation = orientation;
    }

    public void wake(int category) {
        getTrack(category).paused = false;
        filters.setFiltersEnabled(track(category), true);
    }

    public void halt(int category) {
        getTrack(category).started = false;
        run("stopFilters " + category, () -> filters.stopFilters(track(category)));
    }

    public void stopChannel(int category) {
        getTrack(category).started = false;
        run("stopFilters " + category, () -> filters.stopFilters(track(category)));
    }

    public void close(int category) {
        getTrack(category).clear();
        run("stopFilters " + category, () -> filters.stopFilters(track(category)));
    }

    public void recycle(int category) {
        getTrack(category).samples = 0;
    }

    public void reset(int category) {
        Track t = getTrack(category);
        t.clear();
        t.callback = null;
        t.input = null;
        run("clearFilters " + category, () -> {
            filters.stopFilters(track(category));
            filters.clearFilters(track(category));
        });
    }

    public void reset() {
        reset(1);
        reset(2);
    }

    public void bindView(View view) {
        this.view = view;
        filters.bindVideoView(view);
    }

    public void bindPreview(View view) {
        this.preview = view;
        filters.bindCameraView(view);
    }

    public void unbind(int category) {
        if (category == 2) {
            view = null;
            preview = null;
            filters.bindVideoView(null);
            filters.bindCameraView(null);
        }
    }

    public boolean dispatchKey(View v, KeyEvent e) {
        TouchListener l = getTrack(2).input;
        filters.onKey(v, e);
        return l != null && l.onKey(v, e);
    }

    public boolean dispatchTouch(View v, MotionEvent e) {
        TouchListener l = getTrack(2).input;
        filters.onTouch(v, e);
        return l != null && l.onTouch(v, e);
    }
}
