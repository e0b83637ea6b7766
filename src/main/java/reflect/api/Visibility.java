/*
 * The four visibility levels that Callable.getVisibility reports when it returns a value.
 */
package reflect.api;

import kotlin.SinceKotlin;

@SinceKotlin(
        version = "1.1"
)
public enum Visibility {
    PUBLIC, PROTECTED, INTERNAL, PRIVATE
}
