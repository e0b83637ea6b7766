package text.regex;

import java.util.Iterator;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rb.i_2$a;

public final class MatcherMatchResult {
	public final Matcher matcher;
	@NotNull
	public final MatchGroupCollection groups;
	/**
	 * input is required but not stored. groups reads the matcher on each call, so later changes to
	 * the matcher show through.
	 */
	public MatcherMatchResult(@NotNull final Matcher matcher, @NotNull CharSequence input) {
		kb.j_2.e(input, "input");
		this.matcher = matcher;
		this.groups = (MatchGroupCollection) new GroupList();
	}
	private final class GroupList extends ya.a_2<MatchGroup> implements MatchGroupCollection {
		@Override
		public int b() {
			return MatcherMatchResult.this.matcher.groupCount() + 1;
		}
		@Override
		public final boolean contains(Object element) {
			// Null is passed through to the superclass check, and any other non-MatchGroup gives
			// false.
			if(element != null ? element instanceof MatchGroup : true) {
				return super.contains((MatchGroup) element);
			}
			return false;
		}
		@Override
		@Nullable
		public MatchGroup get(int i) {
			Matcher m = MatcherMatchResult.this.matcher;
			pb.c_2 range = pb.d_2.f(m.start(i), MatcherMatchResult.this.matcher.end(i));
			// A group that took no part in the match has a negative start
			if(range.b().intValue() < 0) {
				return null;
			}
			String group = MatcherMatchResult.this.matcher.group(i);
			kb.j_2.d(group, "matchResult.group(index)");
			return new MatchGroup(group, range);
		}
		@Override
		@NotNull
		public Iterator<MatchGroup> iterator() {
			pb.c_2 range = new pb.c_2(0, b() - 1);
			ya.j_2 indices = new ya.j_2(range);
			final class GroupAtIndex extends kb.k_2 implements jb.l_2 {
				GroupAtIndex() {
					// Each index is mapped through get, so a group that did not take part appears
					// as a null element.
					super(1);
				}
				@Override
				public Object invoke(Object o) {
					int index = ((Number) o).intValue();
					return GroupList.this.get(index);
				}
			}
			GroupAtIndex groupAtIndex = new GroupAtIndex();
			rb.i_2 sequence = new rb.i_2<>(indices, groupAtIndex);
			return new i_2$a(sequence);
		}
		@Override
		public boolean isEmpty() {
			// Group 0 is always counted, so the collection is never empty.
			return false;
		}
	}
}
