/*
 * Chooses one accessor implementation once, when the class loads: Java major versions below 9 get
 * the legacy one, and later versions get the modern one.
 */
package app.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
  public static final ReflectionAccessor INSTANCE = JavaVersion.getMajorJavaVersion() < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();
  
  public abstract void makeAccessible(AccessibleObject accessibleObject);
}
