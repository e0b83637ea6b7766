/*
 * Property read through a receiver: both the property and its ReceiverGetter are functions from a
 * T instance to the value V.
 */
package reflect.api;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public interface PropertyWithReceiver<T, V> extends KProperty<V>, Function1<T, V> {

	@NotNull
	PropertyWithReceiver.ReceiverGetter<T, V> getGetter();


	public interface ReceiverGetter<T, V> extends KProperty.Getter<V>, Function1<T, V> {

	}
}
