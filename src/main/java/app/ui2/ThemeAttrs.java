/*
 * Fixed table of fifteen consecutive int values, 2130968706 through 2130968720, held in ascending
 * order in one public static array.
 */
package app.ui2;

/**
 * テーマ属性のリソースID定義。
 */
public final class ThemeAttrs {
    public static final int[] attrIds = {
            2130968706
            , 2130968707
            , 2130968708
            , 2130968709
            , 2130968710
            , 2130968711
            , 2130968712
            , 2130968713
            , 2130968714
            , 2130968715
            , 2130968716
            , 2130968717
            , 2130968718
            , 2130968719
            , 2130968720
    };
}
