package app.reflect;

import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.AccessibleObject;

/** From Java 9 on a closed module refuses access; Gson's helper reports it as JsonIOException. */
final class ModernReflectionAccessor extends ReflectionAccessor {
  @Override
  public void makeAccessible(AccessibleObject accessibleObject) {
    ReflectionHelper.makeAccessible(accessibleObject);
  }
}
