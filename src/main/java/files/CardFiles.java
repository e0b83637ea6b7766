package files;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files read from a card, keyed by their path "DF/EF" in hex.
 */
public class CardFiles {
    public final Map<String, byte[]> files = new LinkedHashMap<>();
}
