package com.tellerel.sdk2.listener;

public interface StringListener {
    void token(String token);
}
