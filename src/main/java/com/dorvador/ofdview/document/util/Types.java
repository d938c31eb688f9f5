/*
 * Static helpers that read generic type arguments from a class and convert arbitrary objects to
 * boolean, int or String.
 */
package com.dorvador.ofdview.document.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class Types {

    /**
     * Keeps the type arguments of the last parameterized directly declared interface, using the
     * generic superclass only if none is parameterized: for A extends B<Long> implements C<String>
     * the result is [String]; null when neither is parameterized.
     */
    public static Type[] findPzdType(Class<?> clazz) {
        Type[] types = null;

        Type[] interfaces = clazz.getGenericInterfaces();
        for (Type interfaceTypeItem : interfaces) {
            if (interfaceTypeItem instanceof ParameterizedType) {
                types = ((ParameterizedType) interfaceTypeItem).getActualTypeArguments();
            }
        }
        if (types == null) {
            Type genericSuperClass = clazz.getGenericSuperclass();
            if (genericSuperClass instanceof ParameterizedType) {
                types = ((ParameterizedType) genericSuperClass).getActualTypeArguments();
            }
        }

        return types;
    }


    /**
     * value must not be null; a Boolean is returned as is, anything else is parsed from its string
     * form, so "TRUE" gives true and "yes" or 1 give false.
     */
    public static boolean toBool(Object value) {
        Class<?> type = value.getClass();
        if (type == boolean.class) {
            return ((Boolean) value);
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else {
            return Boolean.parseBoolean(toString(value));
        }
    }

    /**
     * Numbers are narrowed with intValue, so 3.9 gives 3; other values are parsed, "12" giving 12
     * and "abc" or null giving defaultValue.
     */
    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        Class<?> type = value.getClass();
        if (type == int.class) {
            return ((Integer) value);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else {
            String toString = toString(value);
            try {
                return Integer.parseInt(toString);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static String toString(Object target) {
        if (target == null) {
            return null;
        }
        if (target instanceof String) {
            return (String) target;
        }
        return String.valueOf(target);
    }

}
