/*
 * Plain holder for a call's status code, message, body text, headers and any throwable.
 * LoggingInterceptor reads code, message and body, and toString labels message as responseMessage.
 */
package app.net;

import java.util.List;
import java.util.Map;

public class Response2 {
    public int code;
    public String body;
    public String message;
    public Throwable throwable;
    public Map<String, List<String>> headers;

    public Response2() {
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", body='" + body + '\'' +
                ", responseMessage='" + message + '\'' +
                ", headers=" + headers +
                ", throwable=" + throwable +
                '}';
    }
}
