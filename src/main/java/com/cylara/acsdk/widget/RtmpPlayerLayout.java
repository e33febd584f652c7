/*
 * A RelativeLayout that plays an RTMP stream into a SurfaceView, with a title text above it.
 * Playback follows the surface: play stores the url and sets up the filter pipeline, then starts
 * at once only if the surface is already valid; otherwise surfaceCreated starts it, and
 * surfaceDestroyed stops it. Player callbacks post messages to a Handler, which runs onPlaying and
 * onClosed on the thread that built the view. The isPlaying flag makes repeated start or stop
 * calls do nothing.
 */
package com.cylara.acsdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.FilterManager;
import com.cylara.acsdk.rtmp.RtmpPlayer;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

public class RtmpPlayerLayout extends RelativeLayout implements Handler.Callback {

    private static final int MSG_ON_ERROR = 100;
    private static final int MSG_ON_CLOSED = 101;
    private static final int MSG_ON_PLAYING = 102;

    /**
     * Track ids used both to match StreamSample.trackId and to pick a filter chain in the
     * pipeline.
     */
    private static final int TRACK_AUDIO = 1;
    private static final int TRACK_VIDEO = 2;

    public View rootView;
    public TextView titleView;
    public SurfaceView videoView;

    /**
     * Created without a Looper, so it is bound to the thread that constructs this view.
     */
    public Handler handler;
    /**
     * Reset when a session starts, stops or closes, so onPlaying runs once per session.
     */
    public boolean firstFrameShown;
    public String url;

    public RtmpPlayerLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RtmpPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root adds the layout's children to it, and the returned
        // rootView is this layout itself.
        rootView = inflater.inflate(R.layout.layout_rtmpplayer, this);
        titleView = rootView.findViewById(R.id.tvTitle);
        videoView = rootView.findViewById(R.id.videoView);
        videoView.getHolder().addCallback(surfaceCallback);
        handler = new Handler(this);
    }

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.info("RtmpPlayerLayout", "[surfaceCreated]" + holder);
            startPlayback();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.info("RtmpPlayerLayout", "[surfaceDestroyed]" + holder);
            // The url is kept, so a recreated surface restarts the same stream.
            stopPlayback();
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ON_CLOSED:
                firstFrameShown = false;
                onClosed();
                break;
            case MSG_ON_PLAYING:
                // onSample may queue several MSG_ON_PLAYING before this flag is set on the handler
                // thread; this check lets only the first call onPlaying.
                if (!firstFrameShown) {
                    firstFrameShown = true;
                    onPlaying();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void onClosed() {
        Log.info("RtmpPlayerLayout", "onClosed");
    }

    public void onPlaying() {
        Log.info("RtmpPlayerLayout", "onPlaying");
    }

    public boolean isPlaying;
    public final RtmpPlayer rtmpPlayer = new RtmpPlayer() {
        @Override
        public void onSample(StreamSample sample) {
            // The first video sample with subtype 1 triggers the UI message; every sample, of
            // either track, goes to the pipeline chain for its trackId.
            if (!firstFrameShown && sample.trackId == TRACK_VIDEO && sample.subtype == 1) {
                // 绘制了第一帧视频，发消息让ui调整
                handler.sendEmptyMessage(MSG_ON_PLAYING);
            }
            mediaPipeline.processFilter(sample.trackId, sample);
        }

        @Override
        public void onDisconnected() {
            handler.sendEmptyMessage(MSG_ON_CLOSED);
        }

        @Override
        public void onStreamError(String message) {
            handler.sendEmptyMessage(MSG_ON_ERROR);
        }
    };
    public final FilterManager mediaPipeline = new FilterManager();

    /**
     * fastMode picks one of two pipeline setups and is logged as videoOnly. Any running session is
     * stopped before the filter chains are cleared and rebuilt.
     */
    public void play(String url, boolean fastMode) {
        Log.info("RtmpPlayerLayout", url + " videoOnly=" + fastMode);
        this.url = url;
        setTitle(url);
        this.stopPlayback();
        mediaPipeline.clearFilters(TRACK_AUDIO);
        mediaPipeline.clearFilters(TRACK_VIDEO);
        mediaPipeline.setupFilters(fastMode ? 902 : 901);
        Surface surface = videoView.getHolder().getSurface();
        // With no valid surface yet, the start waits for surfaceCreated.
        if (surface != null && surface.isValid()) {
            this.startPlayback();
        }
    }

    private void startPlayback() {
        Log.info("RtmpPlayerLayout", "-playerInit- isPlaying=" + isPlaying + ", " + toString());
        // Won't start a second session, or any session before play has set a url.
        if (isPlaying || TextUtils.isEmpty(url)) {
            return;
        }
        isPlaying = true;
        firstFrameShown = false;
        // The view is bound and both chains configured and started before the player starts, so
        // the first samples already have a destination.
        mediaPipeline.bindVideoView(videoView);
        Bundle audioParams = new Bundle();
        // Fixed settings: 48 kHz stereo audio and 1280x720 video; the codec values are passed on
        // as given.
        audioParams.putInt("sampleRate", 48000);
        audioParams.putInt("channels", 2);
        audioParams.putInt("codec", 61);
        mediaPipeline.sendConfig(TRACK_AUDIO, audioParams);
        mediaPipeline.startFilters(TRACK_AUDIO);
        Bundle videoParams = new Bundle();
        videoParams.putInt("width", 1280);
        videoParams.putInt("height", 720);
        videoParams.putInt("codec", 31);
        mediaPipeline.sendConfig(TRACK_VIDEO, videoParams);
        mediaPipeline.startFilters(TRACK_VIDEO);
        Bundle openParams = new Bundle();
        openParams.putString("rtmp_pull_url", url);
        rtmpPlayer.configure(openParams);
        rtmpPlayer.start();
    }

    private void stopPlayback() {
        Log.info("RtmpPlayerLayout", "-playerDeinit- isPlaying=" + isPlaying + ", " + toString());
        // Does nothing when not playing, so a surfaceDestroyed after stop() does no second
        // teardown.
        if (!isPlaying) {
            return;
        }
        firstFrameShown = false;
        isPlaying = false;
        // The player is stopped first so no more samples arrive while the view is unbound and the
        // filters stop; it is released last.
        this.rtmpPlayer.stop();
        this.mediaPipeline.bindVideoView(null);
        this.mediaPipeline.stopFilters(TRACK_AUDIO);
        this.mediaPipeline.stopFilters(TRACK_VIDEO);
        this.rtmpPlayer.release();
    }

    /**
     * Keeps the url, so a later surfaceCreated starts the same stream again.
     */
    public void stop() {
        stopPlayback();
    }

    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

}
