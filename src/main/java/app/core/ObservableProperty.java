package app.core;

import jb.a_2;
import jb.l_2;

import reflect.api.g_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import xa.o_2;

public final class ObservableProperty<T> {
    public T value;
    @Nullable
    public l_2<? super T, o_2> onValueChanged;
    @Nullable
    public a_2<o_2> onChanged;

    public final Object getValue(@NotNull g_2 property) {
        return this.value;
    }

    public ObservableProperty(T initialValue, @NotNull a_2<o_2> onChanged) {
        this.value = initialValue;
        this.onChanged = onChanged;
    }

    public ObservableProperty(T initialValue, @NotNull l_2<? super T, o_2> onValueChanged) {
        this.value = initialValue;
        this.onValueChanged = onValueChanged;
    }

    public final void setValue(@NotNull g_2 property, Object newValue) {
        T oldValue = this.value;
        this.value = (T) newValue;
        a_2<o_2> changedListener = this.onChanged;
        if (changedListener != null) {
            changedListener.invoke();
        }
        l_2<? super T, o_2> valueChangedListener = this.onValueChanged;
        if (valueChangedListener != null) {
            valueChangedListener.invoke(oldValue);
        }
    }
}
