// A stand-in for the IntelliJ Platform.
package com.intellij.util;

import java.lang.reflect.Field;

/** Reflection helpers. */
public final class ReflectionUtil {
  private ReflectionUtil() {
  }

  /**
   * The value of the field named fieldName, declared in objectClass or a superclass, read from object; null when
   * there is no such field or its value is not a fieldType.
   */
  public static <T> T getField(Class<?> objectClass, Object object, Class<T> fieldType, String fieldName) {
    for (Class<?> type = objectClass; type != null; type = type.getSuperclass()) {
      try {
        Field field = type.getDeclaredField(fieldName);
        field.setAccessible(true);
        Object value = field.get(object);
        return fieldType.isInstance(value) ? fieldType.cast(value) : null;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      } catch (ReflectiveOperationException | RuntimeException e) {
        return null;
      }
    }
    return null;
  }
}
