package com.sq.libhotfix;

/**
 * 补丁下载与解压任务的监听与状态（HotFixManager 执行）
 */
public final class PatchDownloader {

    /**
     * 下载与解压监听
     */
    public interface Listener extends HotFixManager.TaskCallback {
    }

    /**
     * 一次补丁任务的状态
     */
    public static class Task extends HotFixManager.TaskState {
    }
}
