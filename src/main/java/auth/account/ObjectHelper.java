/*
 * Object helpers. equal compares two values that may be null, and ToStringHelper builds text such
 * as "Account{name=a, type=b}" from the instance's simple class name and the fields passed to
 * addField, in order.
 */
package auth.account;

import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@KeepForSdk
public final class ObjectHelper {

	@KeepForSdk
	public static boolean equal(@Nullable Object objectA, @Nullable Object objectB)
	{
		// True for the same reference, two nulls included; a null first argument against a
		// non-null second gives false, and otherwise objectA.equals decides.
		return objectA == objectB || objectA != null && objectA.equals(objectB);
	}

	@KeepForSdk
	public static final class ToStringHelper
	{
		@Override
		@KeepForSdk
		public final String toString()
		{
			final StringBuilder sb = new StringBuilder(100);
			sb.append(instance.getClass().getSimpleName());
			sb.append('{');
			int size = fieldStrings.size();
			for (int i = 0; i < size; i++)
			{
				sb.append(fieldStrings.get(i));
				// The separator goes only between entries, so a helper with no fields gives
				// "Name{}".
				if (i < size - 1)
				{
					sb.append(", ");
				}
			}
			sb.append('}');
			return sb.toString();
		}

		public final Object instance;
		public final List<String> fieldStrings;

		public ToStringHelper(Object obj)
		{
			Objects.requireNonNull(obj, "null reference");
			instance = obj;
			fieldStrings = new ArrayList<>();
		}

		@KeepForSdk
		public final ToStringHelper addField(String fieldName, @Nullable Object fieldValue)
		{

			final List<String> list = fieldStrings;
			final String string = fieldName;
			// String.valueOf turns a null value into the text "null"; the extra 1 in the capacity
			// is for "=".
			final String valueOf = String.valueOf(fieldValue);
			final StringBuilder sb = new StringBuilder(1 + string.length() + valueOf.length());
			sb.append(string);
			sb.append("=");
			sb.append(valueOf);
			list.add(sb.toString());
			// Returns this so that addField calls can be chained.
			return this;

		}

	}
}
