package auth.account;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import common.ApiAvailability;

import java.util.Objects;

public class ListenerHolder {

	public final SparseIntArray errorCodes = new SparseIntArray();
	public ApiAvailability listener;

	public ListenerHolder(@NonNull ApiAvailability listener)
	{
		// Fails at construction on a null listener. errorCodes starts empty.
		Objects.requireNonNull(listener, "null reference");
		this.listener = listener;
	}
}
