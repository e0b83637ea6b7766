/*
 * Holds a value, a fallback and a callback, and getValue reads the value while holding the private
 * lock object.
 */
package app.analytics;

import com.google.android.gms.common.internal.ShowFirstParty;
import androidx.annotation.VisibleForTesting;

@ShowFirstParty
@VisibleForTesting
public final class LockedValue<V> {
   public final V value;
   public final V fallback;
   public final Object lock = new Object();
   public final Object callback;


   /**
    * The casts are unchecked, so a wrong type surfaces only where a typed caller uses the value.
    */
   public LockedValue(Object value, Object fallback, EventCallback callback) {
      this.value = (V) value;
      this.fallback = (V) fallback;
      this.callback = callback;
   }

   public V getValue() {
      synchronized (lock) {
         return value;
      }
   }
}
