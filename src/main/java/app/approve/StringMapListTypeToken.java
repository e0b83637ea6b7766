package app.approve;

import java.util.List;
import java.util.Map;

/**
 * The type argument is kept in the class file as this class's generic superclass, so it can be
 * read at runtime.
 */
public final class StringMapListTypeToken extends f7.a_2<List<? extends Map<String, ? extends String>>> {
}
