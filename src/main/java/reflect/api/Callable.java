/*
 * Reflection-style view of something callable, modelled on Kotlin's KCallable: it is invoked with
 * positional arguments through call or with a map through callBy, and it reports its name,
 * parameters, return type, visibility and modifiers.
 */
package reflect.api;

import java.util.List;
import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KType;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Callable<R> extends KAnnotatedElement {

    R call(@NotNull Object ... args);

    R callBy(@NotNull Map<Object, ? extends Object> args);

    @NotNull
    String getName();

    @NotNull
    List<Object> getParameters();

    @NotNull
    KType getReturnType();

    @NotNull
    List<Object> getTypeParameters();

    @Nullable
    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
