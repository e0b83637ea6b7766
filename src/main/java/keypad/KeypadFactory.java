/*
 * Picks which SecureKeypadView subclass to build for a keypad type code, and keeps one boolean
 * setting in a private SharedPreferences file.
 */
package keypad;

import android.content.Context;
import android.content.SharedPreferences;


import app.grid.Cell;

public class KeypadFactory {
    /**
     * Codes 0, 1 and 2 select ResourceKeyboard, KeypadResources and NumericKeypad; any other code,
     * such as -1 or 4, falls back to ResourceKeyboard.
     */
    public static SecureKeypadView createKeypad(int keypadType, Context context, KeypadOptions config, boolean virtualKeypadEnable, StringBuffer sbRandKey) {
        if (keypadType == 0) {
            return new ResourceKeyboard(context, config, virtualKeypadEnable, sbRandKey);
        }
        if (keypadType == 1) {
            return new KeypadResources(context, config, virtualKeypadEnable, sbRandKey);
        }
        if (keypadType == 2) {
            return new NumericKeypad(context, config, virtualKeypadEnable, sbRandKey);
        }
        return new ResourceKeyboard(context, config, virtualKeypadEnable, sbRandKey);
    }

    public static void setFlag(Context context, boolean flag) {
        SharedPreferences.Editor texteditor = context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
        texteditor.putBoolean(Cell.unmask(""), flag);
        texteditor.commit();
    }

    public static boolean isFlagSet(Context context) {
        SharedPreferences tempSettings = context.getSharedPreferences(StringDecoder.decode(""), 0);
        try {
            // A missing key reads as true; a stored value of another type makes getBoolean throw
            // ClassCastException, which the catch also maps to true.
            return tempSettings.getBoolean(Cell.unmask(""), true);
        } catch (Exception e) {
            return true;
        }
    }
}
