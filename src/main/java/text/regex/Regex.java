/*
 * Wraps a compiled java.util.regex Pattern; compile throws PatternSyntaxException on bad syntax.
 */
package text.regex;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class Regex implements Serializable {
	public final Pattern pattern;
	public Regex(@NotNull String pattern) {
		Pattern pattern2 = Pattern.compile(pattern);
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern2, "Pattern.compile(pattern)");
		this.pattern = pattern2;
	}
	public final boolean matches(@NotNull CharSequence input) {
		// The whole input must match, not just a part of it.
		return pattern.matcher(input).matches();
	}
	@Override
	@NotNull
	public String toString() {
		// Returns the source pattern text.
		String pattern = this.pattern.toString();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pattern, "nativePattern.toString()");
		return pattern;
	}
}
