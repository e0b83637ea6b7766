package app.reflect;

import runtime.RuntimeVersion;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
  public static final ReflectionAccessor INSTANCE = RuntimeVersion.majorJavaVersion < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();
  
  public abstract void makeAccessible(AccessibleObject accessibleObject);
}
