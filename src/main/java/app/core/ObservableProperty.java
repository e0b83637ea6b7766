/*
 * Holds one value for Kotlin property delegation. getValue and setValue have the delegate operator
 * signatures, and setValue notifies listeners after it stores the new value. Each constructor
 * installs one listener and leaves the other null; both fields are public, so either listener can
 * be replaced later.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;

public final class ObservableProperty<T> {
    public T value;
    @Nullable
    public Function1<? super T, Unit> onValueChanged;
    @Nullable
    public Function0<Unit> onChanged;

    public final T getValue(@Nullable Object thisRef, @NotNull KProperty<?> property) {
        return this.value;
    }

    public ObservableProperty(T initialValue, @NotNull Function0<Unit> onChanged) {
        this.value = initialValue;
        this.onChanged = onChanged;
    }

    public ObservableProperty(T initialValue, @NotNull Function1<? super T, Unit> onValueChanged) {
        this.value = initialValue;
        this.onValueChanged = onValueChanged;
    }

    /**
     * The value is stored first, so listeners that read the property see newValue. onChanged runs
     * before onValueChanged, which receives the old value. There is no equality check, so
     * assigning an equal value still notifies.
     */
    public final void setValue(@Nullable Object thisRef, @NotNull KProperty<?> property, T newValue) {
        T oldValue = this.value;
        this.value = newValue;
        Function0<Unit> changedListener = this.onChanged;
        if (changedListener != null) {
            changedListener.invoke();
        }
        Function1<? super T, Unit> valueChangedListener = this.onValueChanged;
        if (valueChangedListener != null) {
            valueChangedListener.invoke(oldValue);
        }
    }
}
