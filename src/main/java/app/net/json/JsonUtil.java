/*
 * Serializes an object to JSON text through the shared serializer, returning an empty string
 * instead of failing. A null object, any exception, an OutOfMemoryError, or a result of exactly
 * "{}" all yield "".
 */
package app.net.json;

import app.net.AppConfig;
import app.net.util.NetUtils2;

public class JsonUtil {
    public static final JsonSerializer serializer = new JsonSerializer();
    public static final JsonDeserializer deserializer = new JsonDeserializer();
    public static String toJson(Object obj){
        String json = "";
        try {
            if (obj == null){
                throw new NullPointerException("Object is null");
            }
            String result;
            try {
                result = serializer.serialize(obj).toString();
            } catch (OutOfMemoryError e) {
                if(AppConfig.debug)NetUtils2.logHttp(e.toString());
                // Only OutOfMemoryError is caught among errors here; other errors propagate.
                return json;
            }
            if (!"{}".equals(result)){
                json = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return json;
    }
}
