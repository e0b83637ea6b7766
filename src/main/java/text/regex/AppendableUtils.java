/*
 * Appends one element of any type to an Appendable, choosing how to turn it into text.
 */
package text.regex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppendableUtils {
	public static final <T> void appendElement(
		@NotNull Appendable apppendable, T element,
		@Nullable kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> function
	) throws IOException {
		CharSequence charSequence;
		// The given function wins, then a CharSequence is used as is, then a Character is appended
		// as one char; anything else goes through String.valueOf, so null becomes "null".
		if(function != null) {
			charSequence = (CharSequence) function.invoke(element);
		} else if(element instanceof CharSequence) {
			charSequence = (CharSequence) element;
		} else if(element instanceof Character) {
			apppendable.append((char) (Character) element);
			return;
		} else {
			charSequence = String.valueOf(element);
		}
		apppendable.append(charSequence);
	}
}
