package com.example.game;

import android.app.Activity;
import android.os.Bundle;

/** The host game's launcher Activity: makes the SDKs' activity-time calls in the order a game does. */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Steps.log("GameActivity.onCreate", getClass().getSimpleName());
    }
}
