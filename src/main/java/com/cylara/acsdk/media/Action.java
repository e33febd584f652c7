package com.cylara.acsdk.media;

/** A named command of a module, as the recorders and camera input register it ({@link CommandHandler}). */
public abstract class Action implements CommandHandler {
    public abstract void invoke(Object value);

    @Override
    public final void handle(Object value) {
        invoke(value);
    }
}
