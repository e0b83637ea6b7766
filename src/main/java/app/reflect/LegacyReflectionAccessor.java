package app.reflect;

import java.lang.reflect.AccessibleObject;

/** Before Java 9 every member can be opened directly. */
final class LegacyReflectionAccessor extends ReflectionAccessor {
  @Override
  public void makeAccessible(AccessibleObject accessibleObject) {
    accessibleObject.setAccessible(true);
  }
}
