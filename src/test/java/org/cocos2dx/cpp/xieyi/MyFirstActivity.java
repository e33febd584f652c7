package org.cocos2dx.cpp.xieyi;

import android.app.Activity;

/** The game's first activity that the quick channel's splash hands on to (the host game's, named by the SDK). */
public class MyFirstActivity extends Activity {
}
