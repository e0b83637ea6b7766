/*
 * Abstract base for script values. Subclasses supply getValue and toString, and any value can
 * carry named properties in a HashMap created on the first setProperty call. keyIterator wraps
 * that map's key set, while getNativeMethod throws IllegalStateException unless a subclass
 * overrides it.
 */
package app.analytics;

import androidx.appcompat.widget.l_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Value<T> {
    public Map<String, Value<?>> properties;

    public abstract T getValue();

    @Override
    public abstract String toString();

    public Iterator<Value<?>> defaultIterator() {
        return new EmptyIterator();
    }

    public final Iterator<Value<?>> keyIterator() {
        if (this.properties == null) {
            return new EmptyIterator();
        }
        return new KeyIterator(this.properties.keySet().iterator());
    }

    public final void setProperty(String str, Value<?> value) {
        if (this.properties == null) {
            this.properties = new HashMap<>();
        }
        this.properties.put(str, value);
    }

    public Value<?> getProperty(String str) {
        // UNDEFINED comes back only while no property has ever been set. Once the map exists, a
        // missing key returns null from HashMap.get.
        return this.properties != null ? this.properties.get(str) : ValueConstants.UNDEFINED;
    }

    public final boolean hasProperty(String str) {
        // False for every name until setProperty has created the map.
        return this.properties != null && this.properties.containsKey(str);
    }

    public boolean isBuiltin(String str) {
        return false;
    }

    public Function getNativeMethod(String str) {
        String str2 = "Attempting to access Native Method ";
        String str3 = " on unsupported type.";
        throw new IllegalStateException(l_2.a(new StringBuilder(String.valueOf(str).length() + 56), str2, str, str3));
    }
}
