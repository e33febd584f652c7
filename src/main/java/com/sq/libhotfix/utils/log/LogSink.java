package com.sq.libhotfix.utils.log;

/**
 * 日志输出端
 */
public interface LogSink {
}
