/*
 * Recovers the type argument a subclass passes to this class. An anonymous new
 * TypeToken2<List<String>>(){} yields List<String>, while a raw subclass yields Object.
 */
package app.net.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken2<T> {

    public Type genericParamType(){
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof Class<?>){
            return Object.class;
        }
        ParameterizedType  parameterizedType = (ParameterizedType)type;
        // Only the first argument is read, since the class declares one.
        return parameterizedType.getActualTypeArguments()[0];
    }
}
