/*
 * Ties registered lifecycle requests to an androidx Lifecycle. ON_START starts them, ON_STOP stops
 * them, and ON_DESTROY clears them and detaches this observer. Each event applies to every request
 * in the list returned by LifecycleRequestRegistry.getAll(null).
 */
package com.dorsario.glide.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;

import loader.support.core.util.LifecycleRequestRegistry;
import loader.support.core.lifecycle.LifecycleRequest;

public final class LifecycleLifecycle implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // The double cast only views the registry's list as LifecycleRequest items; a cast does
        // not copy the list.
        ArrayList<LifecycleRequest> requests = (ArrayList<LifecycleRequest>) (ArrayList) LifecycleRequestRegistry.getAll(null);
        for (LifecycleRequest request : requests) {
            request.clear();
        }
        // Removing itself after clearing means this observer gets no later events from this owner.
        owner.getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        ArrayList<LifecycleRequest> requests = (ArrayList<LifecycleRequest>) (ArrayList) LifecycleRequestRegistry.getAll(null);
        for (LifecycleRequest request : requests) {
            request.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        ArrayList<LifecycleRequest> requests = (ArrayList<LifecycleRequest>) (ArrayList) LifecycleRequestRegistry.getAll(null);
        for (LifecycleRequest request : requests) {
            request.stop();
        }
    }
}
