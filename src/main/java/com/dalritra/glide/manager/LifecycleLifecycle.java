/*
 * Bridges an Android Lifecycle to a set of LifecycleListener callbacks. The constructor registers
 * the object as an observer, so ON_START, ON_STOP and ON_DESTROY events fan out to every listener
 * in the set. addListener replays the current state to each newly added listener, so late joiners
 * start in step. onDestroy detaches the observer, and after that no further events are dispatched.
 */
package com.dalritra.glide.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashSet;
import java.util.Set;

import vendor.image.loader.manager.ListenerRegistry;
import vendor.image.loader.manager.LifecycleListener;
import vendor.image.loader.util.SnapshotHelper;

public final class LifecycleLifecycle implements ListenerRegistry, LifecycleObserver {
    public final Lifecycle lifecycle;
    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry, but addListener
     * still replays the state to it a second time.
     */
    public final Set<LifecycleListener> listeners = new HashSet<>();

    public LifecycleLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
        // A listener added while RESUMED or STARTED gets onStart. One added in CREATED or
        // INITIALIZED gets onStop, and one added after DESTROYED gets only onDestroy.
        Lifecycle.State currentState = lifecycle.getCurrentState();
        if (currentState == Lifecycle.State.DESTROYED) {
            listener.onDestroy();
        } else if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        for (LifecycleListener listener : SnapshotHelper.snapshot(listeners)) {
            listener.onStart();
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        for (LifecycleListener listener : SnapshotHelper.snapshot(listeners)) {
            listener.onStop();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        for (LifecycleListener listener : SnapshotHelper.snapshot(listeners)) {
            listener.onDestroy();
        }
        // Only the observer is removed here; listeners stay in the set until removeListener is
        // called.
        owner.getLifecycle().removeObserver(this);
    }
}
