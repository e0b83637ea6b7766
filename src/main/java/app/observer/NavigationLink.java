package app.observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a navigation link, declared non-null. The callback stays null for every instance.
 */
public final class NavigationLink {
	@NotNull public final String link;
	@Nullable public final Function0<Unit> callback;

	// The callback argument is not kept; the link is always created without one
	public NavigationLink(String link, Function0 callback, int i) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(link, "link");
		this.link = link;
		this.callback = null;
	}

	public NavigationLink(String link) {
		this(link, null, 0);
	}
}
