/*
 * Immutable pair of a matched substring and its index range, compared by value.
 */
package text.regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MatchGroup {
	@NotNull public final String value;
	@NotNull public final kotlin.ranges.IntRange range;
	public MatchGroup(@NotNull String value, @NotNull kotlin.ranges.IntRange range) {
		this.value = value;
		this.range = range;
	}
	@Override
	public boolean equals(@Nullable Object other) {
		if(this != other) {
			if(other instanceof MatchGroup) {
				MatchGroup that = (MatchGroup) other;
				// Equal only when both the text and the range match, so the same text found at two
				// positions gives unequal groups.
				if(kotlin.jvm.internal.Intrinsics.areEqual(this.value, that.value) && kotlin.jvm.internal.Intrinsics.areEqual(this.range, that.range)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	@Override
	public int hashCode() {
		String string = this.value;
		// The hash is 31 times the text hash plus the range hash, which keeps it consistent with
		// equals.
		int r02 = (string != null ? string.hashCode() : 0) * 31;
		kotlin.ranges.IntRange range = this.range;
		return r02 + (range != null ? range.hashCode() : 0);
	}
	@Override
	@NotNull
	public String toString() {
		StringBuilder sb2 = new StringBuilder();
		// Prints as MatchGroup(value=..., range=...).
		sb2.append("MatchGroup(value=");
		sb2.append(this.value);
		sb2.append(", range=");
		sb2.append(this.range);
		sb2.append(")");
		return sb2.toString();
	}
}
