package app.observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a navigation link, declared non-null. The callback stays null for every instance.
 */
public final class NavigationLink {
	@NotNull public final String link;
	@Nullable public final Function0<Unit> callback;

	// The link is always created without a callback
	public NavigationLink(String link) {
		Intrinsics.checkNotNullParameter(link, "link");
		this.link = link;
		this.callback = null;
	}
}
