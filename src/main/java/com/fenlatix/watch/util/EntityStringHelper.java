package com.fenlatix.watch.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * toString support for the entity classes.
 */
public final class EntityStringHelper {

    private EntityStringHelper() {
    }

    /**
     * Lists the non-static fields of object, its own first and then those of its superclasses,
     * as "SimpleName{name=value, ...}". Dates show as "yyyy-MM-dd HH:mm:ss", other values
     * through String.valueOf; a field that cannot be read shows as "?". A null object gives
     * "null".
     */
    public static String reflectToString(Object object) {
        if (object == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        boolean first = true;
        // The object's own class comes first, then each superclass. The loop stops before Object.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields are skipped along with static ones; one example is an inner
                // class's reference to its outer instance.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                if (!first) {
                    text.append(", ");
                }
                first = false;
                text.append(field.getName()).append('=').append(valueOf(field, object));
            }
        }
        return text.append('}').toString();
    }

    private static String valueOf(Field field, Object object) {
        Object value;
        try {
            // This lets private fields be read. If access is refused, the catch below gives "?"
            // rather than failing the whole string.
            field.setAccessible(true);
            value = field.get(object);
        } catch (Exception e) {
            return "?";
        }
        if (value instanceof Date) {
            // Locale.US keeps the digits the same in any device language. The time zone is still
            // the device's.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format((Date) value);
        }
        return String.valueOf(value);
    }
}
