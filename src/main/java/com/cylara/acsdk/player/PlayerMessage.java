package com.cylara.acsdk.player;

/** A chat message of the room: sender id and uid, decoded text. */
public final class PlayerMessage {
    public int id;
    public String uid;
    public String text;
}
