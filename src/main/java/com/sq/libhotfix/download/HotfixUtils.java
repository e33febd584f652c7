package com.sq.libhotfix.download;

/**
 * HotFixUtil 的另一名称（云游戏 SDK 入口使用）
 */
public class HotfixUtils extends HotFixUtil {
}
