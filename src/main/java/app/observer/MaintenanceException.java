/*
 * Exception carrying a maintenance flag and optional text.
 */
package app.observer;

import auth.MaintenanceFlag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MaintenanceException extends Exception {
	@NotNull public final MaintenanceFlag state;
	@Nullable public String message;
	public MaintenanceException(@NotNull MaintenanceFlag state, @Nullable String message) {
		// The text is stored only in the message field; super() receives none.
		super();
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "maintenanceState");
		this.state = state;
		this.message = message;
	}
}
