/*
 * Turns an object graph into JSON text. toJson checks the argument, then objectToJSONObj
 * recursively maps Maps to JSONObject and Lists, Sets and arrays to JSONArray. Any other bean
 * becomes a JSONObject that parseObject fills from its instance fields, walking up the
 * superclasses, while scalars and existing org.json values are kept as they are.
 */
package com.mitenia.json;

import com.mitenia.HttpConstant;
import com.mitenia.HttpUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class ObjectToJson {

    private Object objectToJSONObj(Object object) throws Exception {

        if (object == null) {

            return null;
        }

        if (object instanceof JSONObject || object instanceof JSONArray) {

            return object;
        }

        if (JsonObjectUtil.isBaseType(object.getClass()) && !object.getClass().isArray()) {

            return object;
        }

        if (object instanceof Map) {

            Map<?, ?> objMap = (Map<?, ?>) object;

            JSONObject objectJson = new JSONObject();

            for (Object o : objMap.keySet()) {

                Object objectValue = objMap.get(o);

                // Keys become their String.valueOf form, so Integer key 1 gives "1". org.json's
                // put removes the key when the converted value is null, so null entries are
                // omitted.
                objectJson.put(String.valueOf(o), objectToJSONObj(objectValue));
            }

            return objectJson;

        } else if (object instanceof List) {

            List<?> objList = (List<?>) object;

            JSONArray objectJsonArray = new JSONArray();

            for (Object o : objList) {

                objectJsonArray.put(objectToJSONObj(o));
            }

            return objectJsonArray;

        } else if (object instanceof Set) {

            Set<?> objSet = (Set<?>) object;

            JSONArray objectJsonArray = new JSONArray();

            for (Object o : objSet) {

                objectJsonArray.put(objectToJSONObj(o));
            }

            return objectJsonArray;

        } else if (object.getClass().isArray()) {

            int len = Array.getLength(object);

            JSONArray objAry = new JSONArray();

            for (int i = 0; i < len; i++) {

                Object o = Array.get(object, i);

                objAry.put(objectToJSONObj(o));
            }

            return objAry;
        }

        JSONObject beanJson = new JSONObject();

        parseObject(object.getClass(), beanJson, object);

        return beanJson;
    }

    /**
     * Writes each non-static, non-transient field of clazz, then recurses to the superclass. A
     * superclass field with the same name overwrites the value the subclass already put. Fields
     * named this$…, an inner class's hidden link to its enclosing instance, are skipped.
     */
    private void parseObject(Class<?> clazz, JSONObject jsonObj, Object object) throws Exception {

        if (clazz == null) {

            return;
        }

        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {

            if (!Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {

                String fieldName = field.getName();

                if (fieldName.startsWith("this$") || "serialVersionUID".equals(fieldName)) {

                    continue;
                }

                field.setAccessible(true);

                jsonObj.put(fieldName, objectToJSONObj(field.get(object)));
            }
        }

        parseObject(clazz.getSuperclass(), jsonObj, object);
    }

    protected String toJson(Object object) throws Exception {

        HttpUtil.checkThrowNullPointException(object, "Object is null");

        String result;

        try {

            // For a scalar argument objectToJSONObj returns it unchanged, so the result is its
            // plain toString; 5 gives "5".
            result = objectToJSONObj(object).toString();

        } catch (OutOfMemoryError error) {

            if (HttpConstant.isOpenLog) {

                HttpUtil.printLog(error.toString());
            }

            return "";
        }

        // An empty object, such as a bean with no written fields or an empty map, yields "" rather
        // than "{}", while an empty list still gives "[]".
        if ("{}".equals(result)) {

            return "";
        }

        return result;
    }
}
