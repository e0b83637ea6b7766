/*
 * Presents the groups of a java.util.regex Matcher as a collection of MatchGroup values. GroupList
 * reads the matcher each time it is asked, so it reflects the matcher's current match. The matcher
 * must already have matched, or start() throws IllegalStateException. The input argument is only
 * null-checked.
 */
package text.regex;

import java.util.Iterator;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class MatcherMatchResult {
	public final Matcher matcher;
	@NotNull
	public final MatchGroupCollection groups;
	public MatcherMatchResult(@NotNull final Matcher matcher, @NotNull CharSequence input) {
		Intrinsics.checkNotNullParameter(input, "input");
		this.matcher = matcher;
		this.groups = (MatchGroupCollection) new GroupList();
	}
	private final class GroupList extends AbstractCollection<MatchGroup> implements MatchGroupCollection {
		@Override
		public int getSize() {
			// Group 0, the whole match, is counted, so a pattern with two groups gives size 3;
			// this is also why isEmpty returns false.
			return MatcherMatchResult.this.matcher.groupCount() + 1;
		}
		@Override
		public final boolean contains(Object element) {
			// Nulls and MatchGroup values go to the inherited search; any other type is reported
			// absent.
			if(element != null ? element instanceof MatchGroup : true) {
				return super.contains((MatchGroup) element);
			}
			return false;
		}
		@Override
		@Nullable
		public MatchGroup get(int i) {
			Matcher m = MatcherMatchResult.this.matcher;
			// The end is exclusive: start 2 and end 5 give the range 2..4.
			IntRange range = RangesKt.until(m.start(i), MatcherMatchResult.this.matcher.end(i));
			// A group that took no part in the match has a negative start
			if(range.getStart().intValue() < 0) {
				return null;
			}
			String group = MatcherMatchResult.this.matcher.group(i);
			Intrinsics.checkNotNullExpressionValue(group, "matchResult.group(index)");
			return new MatchGroup(group, range);
		}
		@Override
		@NotNull
		public Iterator<MatchGroup> iterator() {
			// Indices 0 to size-1 are mapped lazily through get, so groups that took no part
			// appear as null elements.
			IntRange range = new IntRange(0, getSize() - 1);
			Sequence<Integer> indices = CollectionsKt.asSequence(range);
			final class GroupAtIndex extends Lambda<MatchGroup> implements Function1<Integer, MatchGroup> {
				GroupAtIndex() {
					super(1);
				}
				@Override
				public MatchGroup invoke(Integer o) {
					int index = o.intValue();
					return GroupList.this.get(index);
				}
			}
			GroupAtIndex groupAtIndex = new GroupAtIndex();
			return SequencesKt.map(indices, groupAtIndex).iterator();
		}
		@Override
		public boolean isEmpty() {
			return false;
		}
	}
}
