// Stand-in for LiveEventBus's internal store (the library is served by no registry here): the bus
// only constructs it.
package l8;

public class LiveStore {
}
