/*
 * Turns a JSON string into a typed Java object graph by reflection. fromJson parses the text as a
 * JSONObject or JSONArray, takes the raw class from the TypeToken2's generic type, and hands off
 * to deserializeArray, deserializeList, deserializeSet or deserializeMap, or to instantiate plus
 * fillFields for a bean. These methods call one another recursively and pass the generic Type
 * along with its raw Class, so element types, map value types and type-variable field types can be
 * resolved at each level. Scalars go through setField or toComponentNumber for number conversion.
 * Checked failures are rethrown unwrapped through sneakyThrow.
 */
package app.net.json;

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
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.annotation.JsonField;
import app.net.util.NetUtils2;

public class JsonDeserializer {

    /**
     * The JSON text must begin exactly with '{' or '['; leading whitespace or a bare scalar fails.
     * A target class that NetUtils2 counts as simple and that is not an array is rejected up
     * front, so a String or a number can't be the root.
     */
    public <T> T fromJson(String json, TypeToken2<T> genericParamType){
        try {
            Objects.requireNonNull(json, "Json is null or is empty");
            Object result = null;
            JSONObject object = null;
            JSONArray array = null;
            // The generic Type keeps type arguments such as User in List<User>, which the raw
            // Class loses, so both are passed on.
            Type type = genericParamType.genericParamType();
            Class<?> cls = NetUtils2.getRawClass(type);
            if (NetUtils2.isSimpleType(cls) && !cls.isArray()){
                throw new RuntimeException("The base type cannot be deserialized");
            }
            if (json.startsWith("{")){
                object = new JSONObject(json);
                result = object;
            }
            else if (json.startsWith("[")){
                array = new JSONArray(json);
            }
            else{
                throw new RuntimeException("The json format is incorrect");
            }
            //JSONObject
            if (JSONObject.class.isAssignableFrom(cls)){
                result = object;
            }
            //JSONArray
            else if (JSONArray.class.isAssignableFrom(cls)){
                result = array;
            }

            //数组
            else if (cls.isArray()){
                result = deserializeArray(type, cls, array);
            }
            //List
            else if (List.class.isAssignableFrom(cls)){
                result = deserializeList(type, cls, array);
            }
            //Map
            else if (Map.class.isAssignableFrom(cls)){
                result = deserializeMap(type, cls, object);
            }

            //Set
            else if (Set.class.isAssignableFrom(cls)){
                result = deserializeSet(type, cls, array);
            }
            else{
                // The bean gets the type-argument map of the requested type, so a field declared
                // as a type variable, such as T in Box<T>, resolves to the actual argument.
                result = instantiate(cls);
                fillFields(object, cls, result, NetUtils2.getTypeArgumentMap(type));
            }

            return (T)result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds a List from a JSON array; a null array gives null. The element type is the first type
     * argument of a parameterized field type. With a raw List, only scalar elements are added,
     * because nested objects and arrays need a known element type.
     */
    public final List deserializeList(Type fieldTye, Class<?> fieldType, JSONArray array){
        try {
            if (array == null){
                return null;
            }

            List list = null;
            int modifiers = fieldType.getModifiers();
            // Interfaces and abstract types can't be created, so ArrayList is used for them; a
            // concrete class needs an accessible no-argument constructor.
            if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)){
                list = new ArrayList();
            }
            else{
                list = (List)fieldType.newInstance();
            }

            Type itemTye = null;
            Class<?> itemType = null;
            if (fieldTye instanceof ParameterizedType) {
                itemTye = ((ParameterizedType)fieldTye).getActualTypeArguments()[0];
                itemType = NetUtils2.getRawClass(itemTye);
            }
            int length = array.length();
            for(int i=0;i<length;i++){
                Object t = array.get(i);
                // Scalars are added directly, with numbers converted to the element type: for
                // List<Long>, an Integer 5 becomes 5L.
                if (t != null && NetUtils2.isSimpleType(t.getClass())){
                    list.add(toComponentNumber(t, itemType));
                }

                // Nested objects become a JSONObject, a Map or a bean, depending on the element
                // type. Nested arrays become a JSONArray, an array, a List or a Set; an array
                // element whose type is none of these is not added.
                if (itemTye != null && itemType != null) {
                    if (t instanceof JSONObject) {
                        if (JSONObject.class.isAssignableFrom(itemType)) {
                            list.add(t);
                        }else if (Map.class.isAssignableFrom(itemType)) {
                            list.add(deserializeMap(itemTye, itemType, (JSONObject)t));
                        }else{
                            list.add(deserializeObject(itemTye, itemType, (JSONObject)t));
                        }
                    }
                    else if (t instanceof JSONArray){
                        if (JSONArray.class.isAssignableFrom(itemType)) {
                            list.add(t);
                        } else if (itemType.isArray()){
                            list.add(deserializeArray(itemTye, itemType, (JSONArray)t));
                        }
                        //List
                        else if (List.class.isAssignableFrom(itemType)){
                            list.add(deserializeList(itemTye, itemType, (JSONArray)t));
                        }
                        //Set
                        else if (Set.class.isAssignableFrom(itemType)){
                            list.add(deserializeSet(itemTye, itemType, (JSONArray)t));
                        }
                    }
                }
            }

            return list;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Creates an instance through the no-argument constructor. A non-static member class has a
     * hidden constructor parameter for its enclosing instance, so the outer class is instantiated
     * first and passed in, recursively for deeper nesting. For example, Outer.Inner is built as
     * new Inner(new Outer()).
     */
    public final <T> T instantiate(Class<T> cls){
        Object instance = null;
        try {
            boolean noStatic = false;
            boolean isMemberClass = cls.isMemberClass();
            if (isMemberClass){
                int modifiers = cls.getModifiers();
                noStatic = !Modifier.isStatic(modifiers);//是否是有创建外部实例的非静态内部类
            }

            Class<?> outerClazz = cls.getEnclosingClass();
            if (isMemberClass && noStatic && outerClazz != null){//创建非静态内部类
                Constructor<T> declaredConstructor = cls.getDeclaredConstructor(outerClazz);
                declaredConstructor.setAccessible(true);

                Object outerInstance = instantiate(outerClazz);
                instance = declaredConstructor.newInstance(outerInstance);
            }
            else{
                instance = cls.newInstance();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return (T)instance;
    }

    /**
     * Copies JSON values into the declared fields of clz, then into those of each superclass,
     * stopping when getSuperclass returns null. Every declared field is tried, including static
     * and transient ones, as long as its key is present.
     */
    public final <T> void fillFields(JSONObject jo, Class<?> clz, T t, Map<String, Type> typeArgumentMap){
        if (clz != null && jo != null){
            Field[] declaredFields = clz.getDeclaredFields();
            for(Field f : declaredFields){
                String name = null;
                JsonField pf = f.getAnnotation(JsonField.class);
                // A JsonField annotation replaces the field name as the JSON key.
                if (pf != null){
                    name = pf.value();
                }else{
                    name = f.getName();
                }
                // isNull is true both for a missing key and for a JSON null, so such fields keep
                // their current value.
                if (jo.isNull(name)){
                    continue;
                }
                Class<?> fType = f.getType();

                Type genericType = f.getGenericType();
                // The map is keyed by the string form of the generic type. A field declared as T
                // has the key "T", and if "T" maps to User, the field is handled as a User bean.
                if (typeArgumentMap != null && typeArgumentMap.containsKey(genericType.toString())){
                    genericType = typeArgumentMap.get(genericType.toString());
                    Class<?> t2 = NetUtils2.getRawClass(genericType);
                    if (t2 != null){
                        fType = t2;
                    }
                }

                Object value = jo.opt(name);

                // Scalars and raw JSON containers go straight to setField, which does the number
                // and string conversions.
                if (NetUtils2.isSimpleType(fType) || JSONObject.class.isAssignableFrom(fType) || JSONArray.class.isAssignableFrom(fType)){
                    setField(t, f, fType, value);
                }
                //数组
                else if (fType.isArray()){
                    // Array, collection and map fields are set only when the JSON value has the
                    // matching container shape; otherwise the field is left as it was.
                    if (value instanceof JSONArray){
                        JSONArray temp = (JSONArray)value;
                        setField(t, f, fType, deserializeArray(genericType, fType, temp));
                    }
                }
                //List
                else if (List.class.isAssignableFrom(fType)){
                    if (value instanceof JSONArray){
                        JSONArray temp = (JSONArray)value;
                        setField(t, f, fType, deserializeList(genericType, fType, temp));
                    }
                }
                //Set
                else if (Set.class.isAssignableFrom(fType)){
                    if (value instanceof JSONArray){
                        JSONArray temp = (JSONArray)value;
                        setField(t, f, fType, deserializeSet(genericType, fType, temp));
                    }
                }
                //Map
                else if (Map.class.isAssignableFrom(fType)){
                    if (value instanceof JSONObject){
                        JSONObject temp = (JSONObject)value;
                        setField(t, f, fType, deserializeMap(genericType, fType, temp));
                    }
                }
                //JavaBean
                else if (value instanceof JSONObject){
                    JSONObject temp = (JSONObject)value;
                    setField(t, f, fType, deserializeObject(genericType, fType, temp));
                }
                else{
                    // Remaining cases pass the raw value on; if it doesn't fit the field type,
                    // Field.set throws and the error propagates.
                    setField(t, f, fType, value);
                }
            }
            Class<?> superClz = clz.getSuperclass();
            // Superclass fields get a null type map, so a type variable declared in a superclass
            // is handled with its erased field type.
            fillFields(jo, superClz, t, null);
        }
    }

    /**
     * Adapts the parsed value to the field type before assignment, and only the first matching
     * rule applies. Booleans and numbers become strings. A string gives its first character for
     * char fields, and an empty string throws. Integers are cast to byte, short or long, so 300
     * into a byte field gives 44. Any number becomes float or double for those field types. A
     * value no rule matches, such as a Long for a long field, is set as it is.
     */
    public final <T> void setField(T t, Field f, Class<?> fType, Object value){
        if ((value instanceof Boolean || value instanceof Number) && String.class.isAssignableFrom(fType)){
            value = String.valueOf(value);
        }
        else if (value instanceof Integer &&
                (byte.class.isAssignableFrom(fType) || Byte.class.isAssignableFrom(fType))){
            value = ((Integer)value).byteValue();
        }
        else if (value instanceof String &&
                (char.class.isAssignableFrom(fType) || Character.class.isAssignableFrom(fType))){
            value = ((String)value).charAt(0);
        }
        else if (value instanceof Number &&
                (float.class.isAssignableFrom(fType) || Float.class.isAssignableFrom(fType))){
            value = ((Number)value).floatValue();
        }
        else if (value instanceof Number &&
                (double.class.isAssignableFrom(fType) || Double.class.isAssignableFrom(fType))){
            value = ((Number)value).doubleValue();
        }
        else if (value instanceof Integer &&
                (short.class.isAssignableFrom(fType) || Short.class.isAssignableFrom(fType))){
            value = ((Integer)value).shortValue();
        }
        else if (value instanceof Integer &&
                (long.class.isAssignableFrom(fType) || Long.class.isAssignableFrom(fType))){
            value = ((Integer)value).longValue();
        }
        // setAccessible lets private fields be written. A value that still doesn't match the field
        // type makes Field.set throw.
        try { f.setAccessible(true); f.set(t, value); }catch (Throwable te){ throw sneakyThrow(te); }
    }

    /**
     * Builds a nested bean and resolves its type-variable fields from the type arguments of
     * fieldType.
     */
    public final <T> T deserializeObject(Type fieldType, Class<T> fieldClass, JSONObject jo){
        Object object = instantiate(fieldClass);
        fillFields(jo, fieldClass, object, NetUtils2.getTypeArgumentMap(fieldType));
        return (T)object;
    }


    /**
     * Builds a Map from a JSON object; a null object gives null. Keys stay JSON strings whatever
     * the declared key type. The value type is the second type argument, and values follow the
     * same rules as list elements.
     */
    public final Map deserializeMap(Type fieldTye, Class<?> fieldType, JSONObject jo){
        if (jo == null){
            return null;
        }
        Map map = null;
        int modifiers = fieldType.getModifiers();
        // LinkedHashMap keeps the keys in the order that jo.keys() returns them.
        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)){
            map = new LinkedHashMap();
        }
        else{
            try {
                map = (Map)fieldType.newInstance();
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }


        Type valueTye = null;
        Class<?> valueType = null;
        if (fieldTye instanceof ParameterizedType) {
            valueTye = ((ParameterizedType)fieldTye).getActualTypeArguments()[1];
            valueType = NetUtils2.getRawClass(valueTye);
        }


        Iterator<String> keys = jo.keys();
        while (keys.hasNext()){
            String key = keys.next();
            Object t = jo.opt(key);
            // Scalars are stored even in a raw Map; numbers are converted only when the value type
            // is float, double or long.
            if (t != null && NetUtils2.isSimpleType(t.getClass())){
                map.put(key, toComponentNumber(t, valueType));
            }

            if (valueTye != null && valueType != null) {
                if (t instanceof JSONObject) {
                    if (JSONObject.class.isAssignableFrom(valueType)) {
                        map.put(key, t);
                    }else if (Map.class.isAssignableFrom(valueType)) {
                        map.put(key, deserializeMap(valueTye, valueType, (JSONObject)t));
                    }else{
                        map.put(key, deserializeObject(valueTye, valueType, (JSONObject)t));
                    }
                }
                else if (t instanceof JSONArray){
                    if (JSONArray.class.isAssignableFrom(valueType)) {
                        map.put(key, t);
                    } else if (valueType.isArray()){
                        map.put(key, deserializeArray(valueTye, valueType, (JSONArray)t));
                    }
                    //List
                    else if (List.class.isAssignableFrom(valueType)){
                        map.put(key, deserializeList(valueTye, valueType, (JSONArray)t));
                    }
                    //Set
                    else if (Set.class.isAssignableFrom(valueType)){
                        map.put(key, deserializeSet(valueTye, valueType, (JSONArray)t));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Follows the same steps as deserializeList, but the default is a LinkedHashSet. Elements keep
     * their insertion order, and elements that are equal collapse to one entry.
     */
    public final Set deserializeSet(Type fieldTye, Class<?> fieldType, JSONArray array){
        try {
            if (array == null){
                return null;
            }

            Set set = null;
            int modifiers = fieldType.getModifiers();
            if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)){
                set = new LinkedHashSet();
            }
            else{
                set = (Set)fieldType.newInstance();
            }

            Type itemTye = null;
            Class<?> itemType = null;
            if (fieldTye instanceof ParameterizedType) {
                itemTye = ((ParameterizedType)fieldTye).getActualTypeArguments()[0];
                itemType = NetUtils2.getRawClass(itemTye);
            }
            int length = array.length();
            for(int i=0;i<length;i++){
                Object t = array.get(i);
                if (t != null && NetUtils2.isSimpleType(t.getClass())){
                    set.add(toComponentNumber(t, itemType));
                }

                if (itemTye != null && itemType != null) {
                    if (t instanceof JSONObject) {
                        if (JSONObject.class.isAssignableFrom(itemType)) {
                            set.add(t);
                        }else if (Map.class.isAssignableFrom(itemType)) {
                            set.add(deserializeMap(itemTye, itemType, (JSONObject)t));
                        }else{
                            set.add(deserializeObject(itemTye, itemType, (JSONObject)t));
                        }
                    }
                    else if (t instanceof JSONArray){
                        if (JSONArray.class.isAssignableFrom(itemType)) {
                            set.add(t);
                        } else if (itemType.isArray()){
                            set.add(deserializeArray(itemTye, itemType, (JSONArray)t));
                        }
                        //List
                        else if (List.class.isAssignableFrom(itemType)){
                            set.add(deserializeList(itemTye, itemType, (JSONArray)t));
                        }
                        //Set
                        else if (Set.class.isAssignableFrom(itemType)){
                            set.add(deserializeSet(itemTye, itemType, (JSONArray)t));
                        }
                    }
                }
            }

            return set;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    /**
     * Builds an array whose element class is the component type of fieldType and whose length
     * matches the JSON array. Scalars are stored through Array.set after number conversion, and
     * objects become beans of the component type. Nested arrays recurse with the component type,
     * so an int[][] is filled row by row. Elements matching none of these cases stay at the array
     * default, null or zero.
     */
    public final <T> T deserializeArray(Type fieldTye, Class<?> fieldType, JSONArray array){
        try {
            if (array == null){
                return null;
            }
            int length = array.length();
            Class<?> componentType = fieldType.getComponentType();
            Object o = Array.newInstance(componentType, length);
            for(int i=0;i<length;i++){
                Object t = array.get(i);
                if (NetUtils2.isSimpleType(t.getClass()) && !t.getClass().isArray()){
                    Array.set(o, i, toComponentNumber(t, componentType));
                }
                else if (t instanceof JSONObject){
                    JSONObject t2 = (JSONObject)t;
                    Object temp = instantiate(componentType);
                    fillFields(t2, componentType, temp, NetUtils2.getTypeArgumentMap(fieldTye));
                    Array.set(o, i, temp);
                }
                else if (t instanceof JSONArray){
                    // The recursion uses the component class as the new array class but keeps the
                    // same outer generic type.
                    Array.set(o, i, deserializeArray(fieldTye, componentType, (JSONArray)t));
                }

            }
            return (T)o;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Converts a number to float, double or long when the target is one of those types, boxed or
     * primitive. Non-numbers, other targets and a null type return the value unchanged. For
     * example, 2 with Double.class gives 2.0.
     */
    private static Object toComponentNumber(Object value, Class<?> type){
        if (!(value instanceof Number)){
            return value;
        }
        Number n = (Number)value;
        if (type == float.class || type == Float.class){
            return n.floatValue();
        }
        if (type == double.class || type == Double.class){
            return n.doubleValue();
        }
        if (type == long.class || type == Long.class){
            return n.longValue();
        }
        return value;
    }

    /**
     * Rethrows any Throwable without wrapping it. T is inferred as RuntimeException at the call
     * site and the cast is erased, so checked exceptions escape undeclared. The RuntimeException
     * return type only lets callers write throw sneakyThrow(t), so the compiler sees that path
     * end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
