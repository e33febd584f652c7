package com.sq.sdk.cloudgame;

/**
 * The look and texts of the player's dialogs, set by the host.
 */
public class DialogUIConfig {
    public int customizeDialogXmlId;
    public String titleAlert;
    public String cancelColor;
    public String okColor;
    public String confirmColor;
    public String titleColor;
    public String contentColor;
    public int buttonTextSizeSp;
    public int titleTextSizeSp;
    public int contentTextSizeSp;
    public boolean isDisableInnerErrMsgDialog;
    public AlertTextDefine alertTextDefine;

    /** Texts that replace the dialogs' own: each {Chinese, English}. */
    public static class AlertTextDefine {
        public String[] btn_exit;
        public String[] idle_foreground_tips;
        public String[] idle_background_tips;
        public String[] click_holdstreaming_sure_tips;
        public String[] click_exit_sure_tips;
        public String[] alert_double_login_tips;
    }
}
