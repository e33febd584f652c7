package com.calvevia.sdk.config;

/**
 * 游戏类型，对应配置 gametype
 */
public enum GameType {
    TYPE_HTML(1),
    TYPE_NATIVE(2);

    private final int value;

    GameType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
