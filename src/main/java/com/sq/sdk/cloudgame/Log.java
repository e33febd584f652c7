package com.sq.sdk.cloudgame;

/**
 * The log the cloud game SDK's classes use: {@link com.sq.base.pub.Log}.
 */
public class Log extends com.sq.base.pub.Log {
}
