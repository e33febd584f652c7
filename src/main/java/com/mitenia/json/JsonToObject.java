/*
 * Rebuilds Java values from JSON text by reflection. toObject(String, TypeReference) takes the
 * generic target type and parses the text into an org.json JSONObject or JSONArray. It then picks
 * a builder from the target class: createObject instantiates a bean and assignField fills its
 * declared fields, then those of each superclass, while createArray, createList, createSet and
 * createMap fill containers element by element. The builders call one another recursively and pass
 * the generic Type along, so nested containers and beans follow their declared type arguments.
 * Scalars are adjusted to the declared type by convertElement or setterObject.
 */
package com.mitenia.json;

import com.mitenia.HttpUtil;
import com.mitenia.annotation.JsonKey;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonToObject {

    /**
     * Copies values from jsonObject into root's fields declared on clazz, then calls itself for
     * clazz's superclass until getSuperclass() returns null, so inherited fields are filled too.
     * That superclass call passes a null map, so generic substitutions apply only to fields
     * declared on the class first given. A field whose JSON value has the wrong shape, such as a
     * list field given an object, is left untouched.
     */
    private <T> void assignField(JSONObject jsonObject, Class<?> clazz, T root, Map<String, Type> map) throws Exception {

        if (clazz != null && jsonObject != null) {

            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {

                String jsonKey;

                // A @JsonKey annotation replaces the field name as the JSON key; for example, a
                // field userName annotated @JsonKey("user_name") reads "user_name".
                JsonKey jsonKey2 = field.getAnnotation(JsonKey.class);

                if (jsonKey2 != null) {

                    jsonKey = jsonKey2.value();

                } else {

                    jsonKey = field.getName();
                }

                // isNull is true both for a missing key and for a JSON null, so in either case the
                // field keeps the value its constructor gave it.
                if (!jsonObject.isNull(jsonKey)) {

                    Class<?> fc = field.getType();

                    Type type = field.getGenericType();

                    //判断bean是否有泛型类型,如果有就使用带泛型类型的json对象
                    if (map != null && map.containsKey(type.toString())) {

                        // The field's generic type is looked up by its toString() in the map from
                        // JsonObjectUtil.getGenericType. For a field declared with a type variable
                        // T, toString() is "T", so an entry under "T" swaps in the concrete
                        // argument and, when getClazz resolves it, the class used below. Otherwise
                        // fc stays the declared class.
                        type = map.get(type.toString());

                        Class<?> tempFc = JsonObjectUtil.getClazz(type);

                        if (tempFc != null) {

                            fc = tempFc;
                        }
                    }

                    Object value = jsonObject.opt(jsonKey);

                    // Scalars and raw org.json values need no building and are assigned as parsed,
                    // after the coercions in setterObject.
                    if (JsonObjectUtil.isBaseType(fc) || JSONObject.class.isAssignableFrom(fc) || JSONArray.class.isAssignableFrom(fc)) {

                        setterObject(root, field, fc, value);

                    } else if (fc.isArray()) {

                        if (value instanceof JSONArray) {

                            Object object = createArray(type, fc, (JSONArray) value);

                            setterObject(root, field, fc, object);
                        }
                    } else if (List.class.isAssignableFrom(fc)) {

                        if (value instanceof JSONArray) {

                            Object object = createList(type, fc, (JSONArray) value);

                            setterObject(root, field, fc, object);
                        }
                    } else if (Set.class.isAssignableFrom(fc)) {

                        if (value instanceof JSONArray) {

                            Object object = createSet(type, fc, (JSONArray) value);

                            setterObject(root, field, fc, object);
                        }
                    } else if (Map.class.isAssignableFrom(fc)) {

                        if (value instanceof JSONObject) {

                            Object object = createMap(type, fc, (JSONObject) value);

                            setterObject(root, field, fc, object);
                        }

                    } else {

                        // Any other field type is treated as a bean. A JSONObject is built
                        // recursively with the field's generic type, possibly substituted above.
                        // Any other value goes to setterObject as is, where Field.set rejects it
                        // unless it fits the field's type.
                        if (value instanceof JSONObject) {

                            Object object = createObject(type, fc, (JSONObject) value);

                            setterObject(root, field, fc, object);

                        } else {

                            setterObject(root, field, fc, value);
                        }
                    }
                }
            }

            //递归补充父对象的属性
            assignField(jsonObject, clazz.getSuperclass(), root, null);
        }
    }

    /**
     * Builds an array of clazz's component type sized to the JSON array, filling slot i from
     * element i. Returns null when no array was parsed, as when toObject received object text for
     * an array type. Nested JSON arrays recurse with the component class, so an int[][] gets int[]
     * rows.
     */
    private <T> T createArray(Type type, Class<?> clazz, JSONArray array) throws Exception {

        if (array == null) {

            return null;
        }

        final int length = array.length();

        clazz = clazz.getComponentType();

        Object newArray = Array.newInstance(clazz, length);

        for (int i = 0; i < length; i++) {

            Object o = array.get(i);

            // Scalars go through convertElement and then Array.set, which unboxes and widens for
            // primitive arrays; for example, Integer 3 stored in a long[] slot becomes 3L. An
            // element matching none of the three branches leaves its slot at the default, null or
            // zero.
            if (JsonObjectUtil.isBaseType(o.getClass()) && !o.getClass().isArray()) {

                Array.set(newArray, i, convertElement(o, clazz));

            } else if (o instanceof JSONObject) {

                // The array's own Type, not the component's, is passed on, so createObject derives
                // its generic bindings from it.
                Object obj = createObject(type, clazz, (JSONObject) o);

                Array.set(newArray, i, obj);

            } else if (o instanceof JSONArray) {

                Object obj = createArray(type, clazz, (JSONArray) o);

                Array.set(newArray, i, obj);
            }
        }

        return (T) newArray;
    }

    /**
     * Adjusts a parsed number to a boxed target class: Integer 5 with Long.class gives 5L, and
     * with String.class gives "5". Only Long, Double, Float and String are matched. A primitive
     * class token such as long.class, a null type or a non-number value returns the value
     * unchanged, leaving any widening to the caller.
     */
    private Object convertElement(Object value, Class<?> type) {

        if (value instanceof Number && type != null) {

            Number number = (Number) value;

            if (Long.class == type) {

                return number.longValue();

            } else if (Double.class == type) {

                return number.doubleValue();

            } else if (Float.class == type) {

                return number.floatValue();

            } else if (String.class == type) {

                return String.valueOf(value);
            }
        }

        return value;
    }

    /**
     * Builds a List from a JSON array. An interface or abstract list class becomes an ArrayList; a
     * concrete one is created through its no-argument constructor. Returns null when no array was
     * parsed.
     */
    private List createList(Type type, Class<?> clazz, JSONArray array) throws Exception {

        if (array == null) {

            return null;
        }

        List<Object> newList;

        final int modifiers = clazz.getModifiers();

        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)) {

            newList = new ArrayList<>();

        } else {

            newList = (List) clazz.newInstance();
        }

        Type collectionType = null;

        Class<?> argumentClazz = null;

        // The element type comes from the first type argument. For a raw List both stay null, so
        // only scalar elements are kept and nested objects or arrays are dropped.
        if (type instanceof ParameterizedType) {

            ParameterizedType pt = (ParameterizedType) type;

            Type[] ar = pt.getActualTypeArguments();

            collectionType = ar[0];

            argumentClazz = JsonObjectUtil.getClazz(collectionType);
        }

        int length = array.length();

        for (int i = 0; i < length; i++) {

            Object o = array.get(i);

            // Scalar elements are added after convertElement. Structured elements are built below
            // according to the declared element class, and a JSON array whose element class is not
            // JSONArray, an array, a List or a Set is skipped.
            if (o != null && JsonObjectUtil.isBaseType(o.getClass())) {

                newList.add(convertElement(o, argumentClazz));
            }

            if (collectionType != null && argumentClazz != null) {

                if (o instanceof JSONObject) {

                    if (JSONObject.class.isAssignableFrom(argumentClazz)) {

                        newList.add(o);

                    } else if (Map.class.isAssignableFrom(argumentClazz)) {

                        newList.add(createMap(collectionType, argumentClazz, (JSONObject) o));

                    } else {

                        Object obj = createObject(collectionType, argumentClazz, (JSONObject) o);

                        newList.add(obj);
                    }
                } else if (o instanceof JSONArray) {

                    if (JSONArray.class.isAssignableFrom(argumentClazz)) {

                        newList.add(o);

                    } else if (argumentClazz.isArray()) {

                        Object obj = createArray(collectionType, argumentClazz, (JSONArray) o);

                        newList.add(obj);

                    } else if (List.class.isAssignableFrom(argumentClazz)) {

                        List l = createList(collectionType, argumentClazz, (JSONArray) o);

                        newList.add(l);

                    } else if (Set.class.isAssignableFrom(argumentClazz)) {

                        Set set = createSet(collectionType, argumentClazz, (JSONArray) o);

                        newList.add(set);
                    }
                }
            }

        }

        return newList;
    }

    /**
     * Builds a Map from a JSON object, using a LinkedHashMap for interface or abstract classes so
     * that entries keep the order jsonObject.keys() yields. Keys stay Strings whatever the
     * declared key type, since only the value type is read. Returns null when no object was
     * parsed.
     */
    private Map createMap(Type type, Class<?> clazz, JSONObject jsonObject) throws Exception {

        if (jsonObject == null)
            return null;

        Map newMap;

        if (Modifier.isInterface(clazz.getModifiers()) || Modifier.isAbstract(clazz.getModifiers())) {

            newMap = new LinkedHashMap<>();

        } else {

            newMap = (Map) clazz.newInstance();
        }

        Type collectionType = null;

        Class<?> argumentClazz = null;

        if (type instanceof ParameterizedType) {

            ParameterizedType pt = (ParameterizedType) type;

            Type[] ar = pt.getActualTypeArguments();

            // Index 1 is the value type; for Map<String, Long> it is Long, so a parsed Integer 7
            // is stored as 7L.
            collectionType = ar[1];

            argumentClazz = JsonObjectUtil.getClazz(collectionType);
        }

        Iterator iterator = jsonObject.keys();

        while (iterator.hasNext()) {

            String name = (String) iterator.next();

            Object o = jsonObject.opt(name);

            if (o != null && JsonObjectUtil.isBaseType(o.getClass())) {

                newMap.put(name, convertElement(o, argumentClazz));
            }

            if (collectionType != null && argumentClazz != null) {

                if (o instanceof JSONObject) {

                    if (JSONObject.class.isAssignableFrom(argumentClazz)) {

                        newMap.put(name, o);

                    } else if (Map.class.isAssignableFrom(argumentClazz)) {

                        newMap.put(name, createMap(collectionType, argumentClazz, (JSONObject) o));

                    } else {

                        Object obj = createObject(collectionType, argumentClazz, (JSONObject) o);

                        newMap.put(name, obj);
                    }
                } else if (o instanceof JSONArray) {

                    if (JSONArray.class.isAssignableFrom(argumentClazz)) {

                        newMap.put(name, o);

                    } else if (argumentClazz.isArray()) {

                        Object obj = createArray(collectionType, argumentClazz, (JSONArray) o);

                        newMap.put(name, obj);

                    } else if (List.class.isAssignableFrom(argumentClazz)) {

                        List l = createList(collectionType, argumentClazz, (JSONArray) o);

                        newMap.put(name, l);

                    } else if (Set.class.isAssignableFrom(argumentClazz)) {

                        Set s = createSet(collectionType, argumentClazz, (JSONArray) o);

                        newMap.put(name, s);
                    }
                }
            }

        }

        return newMap;
    }

    /**
     * Instantiates clazz, resolves the type-variable bindings of its generic type and fills its
     * fields from the JSON object. A null jsonObject yields the bare new instance, because
     * assignField then does nothing.
     */
    private <T> T createObject(Type type, Class<T> clazz, JSONObject jsonObject) throws Exception {

        T classInstance = newInstance(clazz);

        Map<String, Type> genericTypeMap = JsonObjectUtil.getGenericType(type);

        assignField(jsonObject, clazz, classInstance, genericTypeMap);

        return classInstance;
    }

    /**
     * Handles elements exactly as createList does, but collects them into a LinkedHashSet for
     * interface or abstract set classes. Elements equal by equals are therefore kept once, in the
     * order first seen.
     */
    private Set createSet(Type type, Class<?> clazz, JSONArray array) throws Exception {

        if (array == null) {

            return null;
        }

        Set<Object> newSet;

        final int modifiers = clazz.getModifiers();

        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)) {

            newSet = new LinkedHashSet<>();

        } else {

            newSet = (Set) clazz.newInstance();
        }

        Type collectionType = null;

        Class<?> argumentClazz = null;

        if (type instanceof ParameterizedType) {

            ParameterizedType pt = (ParameterizedType) type;

            Type[] ar = pt.getActualTypeArguments();

            collectionType = ar[0];

            argumentClazz = JsonObjectUtil.getClazz(collectionType);
        }

        int length = array.length();

        for (int i = 0; i < length; i++) {

            Object o = array.get(i);

            if (o != null && JsonObjectUtil.isBaseType(o.getClass())) {

                newSet.add(convertElement(o, argumentClazz));
            }

            if (collectionType != null && argumentClazz != null) {

                if (o instanceof JSONObject) {

                    if (JSONObject.class.isAssignableFrom(argumentClazz)) {

                        newSet.add(o);

                    } else if (Map.class.isAssignableFrom(argumentClazz)) {

                        newSet.add(createMap(collectionType, argumentClazz, (JSONObject) o));

                    } else {

                        Object obj = createObject(collectionType, argumentClazz, (JSONObject) o);

                        newSet.add(obj);
                    }
                } else if (o instanceof JSONArray) {

                    if (JSONArray.class.isAssignableFrom(argumentClazz)) {

                        newSet.add(o);

                    } else if (argumentClazz.isArray()) {

                        Object obj = createArray(collectionType, argumentClazz, (JSONArray) o);

                        newSet.add(obj);

                    } else if (List.class.isAssignableFrom(argumentClazz)) {

                        List l = createList(collectionType, argumentClazz, (JSONArray) o);

                        newSet.add(l);

                    } else if (Set.class.isAssignableFrom(argumentClazz)) {

                        Set s = createSet(collectionType, argumentClazz, (JSONArray) o);

                        newSet.add(s);
                    }
                }
            }
        }

        return newSet;
    }

    /**
     * Creates clazz through its no-argument constructor. A non-static member class has a hidden
     * constructor parameter for its enclosing instance, so that instance is built first by calling
     * this method on the enclosing class, recursing outward through nested inner classes.
     */
    private <T> T newInstance(Class<T> clazz) throws Exception {

        boolean isMember = clazz.isMemberClass();

        boolean isStatic = Modifier.isStatic(clazz.getModifiers());

        Class<?> enclosingClass = clazz.getEnclosingClass();

        T instance;

        if (isMember && !isStatic && enclosingClass != null) {

            Constructor<T> cc = clazz.getDeclaredConstructor(new Class[]{enclosingClass});

            cc.setAccessible(true);

            instance = cc.newInstance(new Object[]{this.newInstance(enclosingClass)});

        } else {

            // Class.newInstance needs an accessible no-argument constructor and rethrows whatever
            // that constructor throws.
            instance = clazz.newInstance();
        }

        return instance;
    }

    /**
     * Coerces the boxed value org.json produced to the field's type, then writes it by reflection
     * even if the field is private. The checks run in order and at most one applies. Anything else
     * reaches Field.set unchanged, which unboxes and widens for primitive fields, such as an
     * Integer into a double field. A mismatch makes Field.set throw IllegalArgumentException,
     * which JsonConverter.jsonToObject prints before returning null.
     */
    private <T> void setterObject(T obj, Field field, Class<?> fc, Object value) throws Exception {

        if (value instanceof Integer &&
                (byte.class.isAssignableFrom(fc) || Byte.class.isAssignableFrom(fc))) {

            // Narrowing keeps the low 8 bits, so 300 becomes 44 (300 - 256).
            value = ((Integer) value).byteValue();

        } else if (value instanceof String && !((String) value).isEmpty() &&
                (char.class.isAssignableFrom(fc) || Character.class.isAssignableFrom(fc))) {

            // Only the first character is kept, so "abc" becomes 'a'.
            value = ((String) value).charAt(0);

        } else if (value instanceof Number &&
                (float.class.isAssignableFrom(fc) || Float.class.isAssignableFrom(fc))) {

            value = ((Number) value).floatValue();

        } else if (value instanceof Number && Double.class.isAssignableFrom(fc)) {

            value = ((Number) value).doubleValue();

        } else if (value instanceof Integer &&
                (short.class.isAssignableFrom(fc) || Short.class.isAssignableFrom(fc))) {

            // Narrowing keeps the low 16 bits, so 70000 becomes 4464 (70000 - 65536).
            value = ((Integer) value).shortValue();

        } else if (value instanceof Integer &&
                (long.class.isAssignableFrom(fc) || Long.class.isAssignableFrom(fc))) {

            value = ((Integer) value).longValue();

        } else if (String.class.isAssignableFrom(fc) && (
                value instanceof Boolean || value instanceof Integer || value instanceof Double ||
                        value instanceof Float || value instanceof Long || value instanceof Short ||
                        value instanceof Character || value instanceof Byte)) {

            // Scalars bound for a String field are stringified; for example, 12 becomes "12" and
            // true becomes "true".
            value = String.valueOf(value);

        } else if (value instanceof String && ((String) value).isEmpty()) {

            // An empty string is never written, so a String field given "" keeps its prior value.
            return;
        }

        field.setAccessible(true);

        field.set(obj, value);
    }

    /**
     * Parses the text into the org.json holder its first character calls for, then dispatches on
     * the target class. The holder of the other kind stays null, so object text for a List target
     * reaches createList with null and yields null.
     */
    private <T> T toObject(String json, Type type) throws Exception {

        Class<?> clazz = JsonObjectUtil.getClazz(type);

        // A scalar target type is refused through HttpUtil.throwRuntimeException before any
        // parsing.
        if (JsonObjectUtil.isBaseType(clazz) && !clazz.isArray()) {

            HttpUtil.throwRuntimeException("The base type cannot be deserialized");
        }

        JSONObject jsonObject = null;

        JSONArray jsonArray = null;

        // Only the very first character is checked, so text that begins with whitespace takes the
        // format-error branch.
        if (json.startsWith("{")) {

            jsonObject = new JSONObject(json);

        } else if (json.startsWith("[")) {

            jsonArray = new JSONArray(json);

        } else {

            HttpUtil.throwRuntimeException("The json format is incorrect");
        }

        // A JSONObject or JSONArray target gets the parsed holder back directly.
        if (JSONObject.class.isAssignableFrom(clazz)) {

            return (T) jsonObject;
        }

        if (JSONArray.class.isAssignableFrom(clazz)) {

            return (T) jsonArray;
        }

        if (clazz.isArray()) {

            return createArray(type, clazz, jsonArray);
        }

        if (List.class.isAssignableFrom(clazz)) {

            return (T) createList(type, clazz, jsonArray);
        }

        if (Map.class.isAssignableFrom(clazz)) {

            return (T) createMap(type, clazz, jsonObject);
        }

        if (Set.class.isAssignableFrom(clazz)) {

            return (T) createSet(type, clazz, jsonArray);
        }

        // Any target not matched above is treated as a bean.
        return (T) createObject(type, clazz, jsonObject);
    }

    /**
     * Entry point used by JsonConverter. The text is first passed to
     * HttpUtil.checkThrowNullPointException; then the Type from typeRef.genericParamType() drives
     * the build, and its type arguments decide the element classes of collections and maps.
     */
    protected <T> T toObject(String json, TypeReference<T> typeRef) throws Exception {

        HttpUtil.checkThrowNullPointException(json, "Json is null or empty");

        return toObject(json, typeRef.genericParamType());
    }
}
