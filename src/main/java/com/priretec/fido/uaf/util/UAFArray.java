package com.priretec.fido.uaf.util;

import java.lang.reflect.Array;

public class UAFArray {
    /** A copy of array with element added at its end, of the array's own element type. */
    public static Object[] append(Object element, Object[] array) {
        Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = element;
        return result;
    }
}
