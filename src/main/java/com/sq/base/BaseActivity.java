package com.sq.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The cloud player's base activity: its log tag, and its place in {@link ActivityCollector} while it lives.
 */
public class BaseActivity extends FragmentActivity {

    public String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.add(this, getClass());
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}
