package com.sq.sdk.cloudgame.ui;

/**
 * Texts of the cloud app client's errors that the player treats apart.
 */
public class AppClientStatusCodes {
    /** the user closed it (code 1401): no error dialog */
    public static final String IGNORE_START_GAME_ERROR_TEXT = "用户主动关闭";
}
