package app.net;

/**
 * 与 AppConfig 同一组开关
 */
public class HttpConfig extends AppConfig {
}
