package app.auth3;

/** The owner the OnePass UI settings are made for: one per client initialisation. */
public final class OnePassAuthOwner {
}
