package app.net;

/**
 * 网络库开关
 */
public class AppConfig {
    public static boolean debug;
    public static boolean loggingEnabled;
}
