// Stand-in for LiveEventBus's Gson helper (the library is served by no registry here): the bus
// only constructs it.
package a7;

public class GsonHelper {
}
