package app.observer;

import xa.o_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a navigation link, declared non-null. The callback stays null for every instance.
 */
public final class NavigationLink {
	@NotNull public final String link;
	@Nullable public final jb.a_2<o_2> callback;

	// The callback argument is not kept; the link is always created without one
	public NavigationLink(String link, jb.a_2 callback, int i) {
		kb.j_2.e(link, "link");
		this.link = link;
		this.callback = null;
	}
}
