package com.zallevan.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.galravex.cloudphone.R;

/** Plays a GIF resource ({@code gif}), from the start or paused ({@code paused}). */
public class GifView extends View {
    private Movie movie;
    private boolean paused;
    private long startTime;
    private int pausedTime;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        int gif = array.getResourceId(R.styleable.GifView_gif, 0);
        paused = array.getBoolean(R.styleable.GifView_paused, false);
        array.recycle();
        setGif(gif);
    }

    public void setGif(int resId) {
        movie = resId == 0 ? null : Movie.decodeStream(getResources().openRawResource(resId));
        startTime = 0;
        requestLayout();
        invalidate();
    }

    public void play() {
        if (paused) {
            paused = false;
            startTime = SystemClock.uptimeMillis() - pausedTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        int duration = movie.duration() <= 0 ? 1000 : movie.duration();
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (startTime == 0) {
                startTime = now;
            }
            pausedTime = (int) ((now - startTime) % duration);
        }
        movie.setTime(pausedTime);
        movie.draw(canvas, 0, 0);
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
