/*
 * Turns a Java object graph into org.json values by reflection. serialize returns null, JSON
 * containers and simple scalars as they are. It converts maps to JSONObject and lists, sets and
 * arrays to JSONArray. Any other object becomes a JSONObject that serializeFields fills, and every
 * nested value is serialized recursively.
 */
package app.net.json;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.util.NetUtils2;

public class JsonSerializer {

    /**
     * The checks run in order: maps and collections are matched before the bean fallback. Map keys
     * become strings through String.valueOf, so a key of 1 is written as "1".
     */
    public final Object serialize(Object value) {
        try {
            if (value == null) {
                return null;
            }
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
            if (NetUtils2.isSimpleType(value.getClass()) && !value.getClass().isArray()) {
                return value;
            }
            //swap Map, List(Set), Array
            //Map
            if (value instanceof Map) {
                Map<?, ?> oldMap = (Map<?, ?>) value;
                JSONObject jo = new JSONObject();
                for (Object key : oldMap.keySet()) {
                    Object c = oldMap.get(key);
                    jo.put(String.valueOf(key), serialize(c));
                }
                return jo;
            }
            //List
            else if (value instanceof List) {
                List<?> oldList = (List<?>) value;
                JSONArray jo = new JSONArray();
                for (Object object : oldList) {
                    jo.put(serialize(object));
                }
                return jo;
            }
            //Set
            else if (value instanceof Set) {
                Set<?> oldSet = (Set<?>) value;
                JSONArray jo = new JSONArray();
                for (Object object : oldSet) {
                    jo.put(serialize(object));
                }
                return jo;
            }
            //数组
            else if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                JSONArray jo = new JSONArray();
                for (int i = 0; i < length; i++) {
                    jo.put(serialize(Array.get(value, i)));
                }
                return jo;
            }
            JSONObject jo = new JSONObject();
            Class<? extends Object> vclass = value.getClass();
            serializeFields(vclass, jo, value);
            return jo;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes each instance field of vclass and then of its superclasses, keyed by the Java field
     * name; JsonField is not read here. A subclass field is written first, so a superclass field
     * with the same name overwrites its key.
     */
    public final void serializeFields(Class<?> vclass, JSONObject jo, Object value) {
        if (vclass == null) {
            return;
        }
        Field[] fields = vclass.getDeclaredFields();
        for (Field field : fields) {
            // Static and transient fields are left out of the output.
            if (Modifier.isTransient(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String fieldName = field.getName();
            // this$ names the hidden field that a non-static inner class uses for its outer
            // instance. Skipping it keeps the outer object out of the output.
            if (fieldName.startsWith("this$") || "serialVersionUID".equals(fieldName)) {//内部类
                continue;
            }
            field.setAccessible(true);
            try {
                Object c = field.get(value);
                // org.json's put with a null value removes the key, so null fields are left out
                // rather than written as null.
                jo.put(field.getName(), serialize(c));
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        Class<?> superclass = vclass.getSuperclass();
        serializeFields(superclass, jo, value);
    }

    /**
     * Same unchecked rethrow as in the deserializer: checked exceptions pass through unwrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
