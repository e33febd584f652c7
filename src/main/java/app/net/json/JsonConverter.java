package app.net.json;

public class JsonConverter {

    public static String objectToJson(Object object) {
        return JsonUtil.toJson(object);
    }
}
