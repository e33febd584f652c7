package com.mitenia.json;

public class JsonConverter {

    private static final ObjectToJson objectToJson = new ObjectToJson();

    private static final JsonToObject jsonToObject = new JsonToObject();

    /**
     * 将json转换成对象
     *
     * @param json json
     * @param typeRef 带泛型的类型对象
     * @param <T> 泛型
     * @return json to bean
     */
    public static <T> T jsonToObject(String json, TypeReference<T> typeRef) {
        try {
            return jsonToObject.toObject(json, typeRef);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将对象转换成json
     *
     * @param object 要转换的对象 为null时返回空串""
     * @return 转换成功返回json 失败返回空串""
     */
    public static String objectToJson(Object object) {
        try {
            return objectToJson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
