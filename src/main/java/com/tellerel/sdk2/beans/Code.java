package com.tellerel.sdk2.beans;

public class Code<T> {
    public int code;
    public String message;
    public T data;
}
