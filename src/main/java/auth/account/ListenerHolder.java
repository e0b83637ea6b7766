/*
 * Holds a required GoogleApiAvailabilityLight and a SparseIntArray of error codes that starts
 * empty; the constructor rejects null with a NullPointerException reading "null reference".
 */
package auth.account;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.util.Objects;

public class ListenerHolder {

	public final SparseIntArray errorCodes = new SparseIntArray();
	public GoogleApiAvailabilityLight listener;

	public ListenerHolder(@NonNull GoogleApiAvailabilityLight listener)
	{
		Objects.requireNonNull(listener, "null reference");
		this.listener = listener;
	}
}
