/*
 * Stores an integer list as one delimited string in SharedPreferences and saves an int alongside
 * it. Also flattens a LinkedHashMap into rows of pairs and renders bytes as hex text. saveIntList
 * and loadIntList must use the same preferences file name and separator, both taken from the
 * decoders, for a saved list to load back.
 */
package keypad;

import android.content.Context;
import android.content.SharedPreferences;


import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import app.strings.StringRes;

public class ListPrefs {
    public static void saveIntList(String key, Context context, List<Integer> list) {
        SharedPreferences sharedPref = context.getSharedPreferences(StringDecoder.decode(""), 0);
        String str = "";
        for (Integer num : list) {
            // Each number is followed by the separator string that loadIntList later splits on.
            str = "" + str + num + StringRes.decode("");
        }
        sharedPref.edit();
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putString(key, str);
        sharedPrefEditor.commit();
    }

    public static ArrayList<Integer> loadIntList(String key, Context context) {
        String str = context.getSharedPreferences(StringDecoder.decode(""), 0).getString(key, "");
        StringTokenizer tokenizer = new StringTokenizer(str, StringRes.decode(""));
        ArrayList<Integer> list = new ArrayList<>();
        while (tokenizer.hasMoreTokens()) {
            // No stored value gives an empty list; a token that is not an integer makes parseInt
            // throw NumberFormatException.
            list.add(Integer.parseInt(tokenizer.nextToken()));
        }
        return list;
    }

    public static void saveListAndIndex(Context context, List<Integer> list, int i) {
        String key = StringDecoder.decode("");
        saveIntList(key, context, list);
        String str2 = StringRes.decode("");
        SharedPreferences sharedPref = context.getSharedPreferences(StringRes.decode(""), 0);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putInt(str2, i);
        sharedPrefEditor.commit();
    }

    public static int[][] toIntMatrix(LinkedHashMap<Integer, Integer> linkedHashMap) {
        // Builds an n-by-2 int array; a LinkedHashMap iterates in insertion order, so {5=-5,
        // 9=-10, 0=-8} becomes rows [5,-5], [9,-10], [0,-8].
        int[][] iArr = (int[][]) Array.newInstance(Integer.TYPE, new int[]{linkedHashMap.size(), 2});
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : linkedHashMap.entrySet()) {
            int i2 = i + 1;
            iArr[i][0] = entry.getKey().intValue();
            iArr[i][1] = entry.getValue().intValue();
            i = i2;
        }
        return iArr;
    }

    public static String toHexString(byte[] bArr) {
        if (bArr.length == 0) {
            // An empty array returns null rather than an empty string, so callers must handle
            // null.
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer(bArr.length * 2);
        for (byte b : bArr) {
            String hexString = new StringBuilder().insert(0, StringRes.decode("")).append(Integer.toHexString(b & 255)).toString();
            // b & 255 maps the signed byte to 0-255, so -1 becomes 255 and prints ff; keeping the
            // last two characters gives each byte two output characters.
            stringBuffer.append(hexString.substring(hexString.length() - 2));
        }
        return stringBuffer.toString();
    }
}
