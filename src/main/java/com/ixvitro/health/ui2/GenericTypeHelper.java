package com.ixvitro.health.ui2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypeHelper {

    /**
     * Creates an instance of the index-th type argument of obj's direct generic superclass through
     * its no-arg constructor. Null when the superclass is not generic, the index is out of range,
     * the argument is no plain class, or it can't be instantiated (an interface, say).
     */
    public static Object instantiateTypeArgument(Object obj, int index) {
        Type superclass = obj.getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            return null;
        }
        Type[] arguments = ((ParameterizedType) superclass).getActualTypeArguments();
        if (index < 0 || index >= arguments.length || !(arguments[index] instanceof Class)) {
            return null;
        }
        try {
            return ((Class<?>) arguments[index]).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
