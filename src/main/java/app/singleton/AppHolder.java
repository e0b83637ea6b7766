/*
 * A public static slot, instance, for one AppHolder; nothing here sets it.
 */
package app.singleton;

public class AppHolder {

    public static AppHolder instance;

}
