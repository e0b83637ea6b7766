package cache.engine;

/**
 * What the card detection found: the card type the card stores ("1" residence card, "2" special
 * permanent resident certificate).
 */
public class DetectorResult {
    public final Object cardType;

    public DetectorResult(Object cardType) {
        this.cardType = cardType;
    }
}
