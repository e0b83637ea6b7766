/*
 * Gson type token capturing a list of String-keyed string maps.
 */
package app.approve;

import java.util.List;
import java.util.Map;

public final class StringMapListTypeToken extends com.google.gson.reflect.TypeToken<List<? extends Map<String, ? extends String>>> {
}
