/*
 * Property view with no receiver that is also a zero-argument function; get returns the value, and
 * getDelegate may return null.
 */
package reflect.api;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Property<V> extends KProperty<V>, Function0<V> {

	@NotNull
	Property.Getter<V> getGetter();

	V get();

	@SinceKotlin(
			version = "1.1"
	)
	@Nullable
	Object getDelegate();

	public interface Getter<V> extends KProperty.Getter<V>, Function0<V> {

	}
}
