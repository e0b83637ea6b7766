/*
 * Returns an executor for the main thread, using Context.getMainExecutor from API level 28 and
 * otherwise a MainThreadExecutor over a Handler bound to the main looper, beside two stateless
 * string helpers.
 */
package com.dalleria.oms.auth.utility;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.Executor;

public class ExecutorHelper {
    public static String unscramble(String text) {
        char[] result = new char[text.length()];
        // characters alternate between two XOR keys, counted from the end
        for (int i = text.length() - 1; i >= 0; --i) {
            char ch = (char)(text.charAt(i) ^ 0x1);
            result[i] = ch;
            // For odd lengths index 0 takes key 0x1 and the loop ends here; for even lengths index
            // 0 takes 0x59, e.g. length 4 applies 0x1, 0x59, 0x1, 0x59 to indices 3, 2, 1, 0.
            if (i == 0) {
                break;
            }
            --i;
            ch = (char)(text.charAt(i) ^ 0x59);
            result[i] = ch;
        }
        return new String(result);
    }

    public static Executor mainExecutor(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return context.getMainExecutor();
        } else {
            return new MainThreadExecutor(new Handler(context.getMainLooper()));
        }
    }

    public static String decodeString(String s) {
        return s;
    }
}
