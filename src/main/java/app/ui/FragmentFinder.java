/*
 * Searches a fragment tree for a fragment passing a cancelable test, preferring the deepest match
 * under the most recently added child. Each child, last first, is searched below before being
 * tested itself; the starting fragment is tested only when no child matches.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Cancelableな Fragment を探すためのクラス
 *
 */
public final class FragmentFinder {
    @NotNull
    public static final FragmentFinder instance = new FragmentFinder();

    /**
     * 子Fragmentを末尾から再帰的に辿り、最初に見つかったCancelableなFragmentを返す。
     * 見つからなければ、fragment自身がCancelableならそれを、そうでなければnullを返す
     *
     */
    public static Fragment findTopCancelableFragment(FragmentFinder finder, Fragment fragment,
            Function1 checkFragmentCancelable, int i) {
        Function1 condition;
        // Bit 2 picks the default check; recursive calls always pass 2, so nested levels ignore a
        // caller-supplied test.
        if ((i & 2) != 0) {
            condition = new CancelableFragmentCheck(finder);
        } else {
            condition = checkFragmentCancelable;
        }
        // Tried children are removed from this copy, not from the fragment manager's list.
        ArrayList list = new ArrayList<>();
        list.addAll(fragment.getChildFragmentManager().getFragments());
        while (list.size() > 0) {
            Fragment child = (Fragment) CollectionsKt.last(list);
            Fragment result = findTopCancelableFragment(finder, child, null, 2);
            if (result != null) {
                fragment = result;
                return fragment;
            }
            if (!(Boolean) condition.invoke(child)) {
                if (list.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                // Children [A, B] with no match: B is tried, then A, then the parent.
                list.remove(CollectionsKt.getLastIndex(list));
                continue;
            }
            fragment = child;
            return fragment;
        }
        if (!(Boolean) condition.invoke(fragment)) {
            fragment = null;
        }
        return fragment;
    }
}
