package com.cylara.acsdk.media;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cylara.acsdk.StreamSdk;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.player.TouchListener;
import com.cylara.utils.Log;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One side of a player's media: the playback tracks (audio 1, video 2) the engine feeds, or the uplink tracks
 * (microphone, camera) it asks for. Keeps each track's pipeline feature id, state, options, callback, bound view
 * and input listener; the feature ids (which decoder, renderer or recorder builds the track) are preferences.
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
    public View view;
    public View preview;

    public MediaSession() {
        sessions.add(this);
    }

    public Track getTrack(int category) {
        return tracks[category == 1 ? 1 : 2];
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
    }

    public void attachCallback(int category, Object callback) {
        getTrack(category).callback = callback;
    }

    public void attachInput(int category, TouchListener listener) {
        getTrack(category).input = listener;
    }

    public void start(int category, Bundle options) {
        Track t = getTrack(category);
        t.options = options;
        t.started = true;
        Log.info(TAG, "start " + category + " feature=" + t.feature + " " + options);
    }

    public void onStart(int category) {
        getTrack(category).started = true;
    }

    public void push(int category, StreamSample sample) {
        Track t = getTrack(category);
        if (t.started && !t.paused && sample != null) {
            t.samples++;
        }
    }

    public void setPaused(int category, boolean paused) {
        getTrack(category).paused = paused;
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
    }

    public void halt(int category) {
        getTrack(category).started = false;
    }

    public void stopChannel(int category) {
        getTrack(category).started = false;
    }

    public void close(int category) {
        getTrack(category).clear();
    }

    public void recycle(int category) {
        getTrack(category).samples = 0;
    }

    public void reset(int category) {
        Track t = getTrack(category);
        t.clear();
        t.callback = null;
        t.input = null;
    }

    public void reset() {
        reset(1);
        reset(2);
    }

    public void bindView(View view) {
        this.view = view;
    }

    public void bindPreview(View view) {
        this.preview = view;
    }

    public void unbind(int category) {
        if (category == 2) {
            view = null;
            preview = null;
        }
    }

    public boolean dispatchKey(View v, KeyEvent e) {
        TouchListener l = getTrack(2).input;
        return l != null && l.onKey(v, e);
    }

    public boolean dispatchTouch(View v, MotionEvent e) {
        TouchListener l = getTrack(2).input;
        return l != null && l.onTouch(v, e);
    }
}
