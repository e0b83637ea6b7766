package com.dalleria.oms;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.dalleria.oms";
    @Deprecated
    public static final String APPLICATION_ID = "com.dalleria.oms";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 3000008;
    public static final String VERSION_NAME = "3.0.0.8";
    public static final String REVISION_COMMIT_ID = "49ba38679ee86a1e20411be36cf0f13bdacaa979";

    // Decodes from the end, alternating the XOR keys 0x44 and 0x1f
    public static String transform(String str) {
        int strLength = str.length();
        char[] toCharArray = new char[strLength];
        int index = strLength - 1;
        while (index >= 0) {
            char c = str.charAt(index);
            int next = index - 1;
            toCharArray[index] = (char) ('D' ^ c);
            if (next < 0) {
                break;
            }
            index = next - 1;
            toCharArray[next] = (char) (str.charAt(next) ^ 31);
        }
        return new String(toCharArray);
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
