/*
 * Shared string constants naming the certificate folder tree on external storage. They give
 * absolute paths for the root, each provider folder and each provider's USER folder, the same
 * provider folders relative to the storage root, and bare folder names. CertificateStore
 * implements this interface, so the constants are in scope there without qualification.
 */
package com.dalleria.oms.auth.utility.crypto;

public interface NpkiPaths {
    public static final String blankValue = "";

    public static final String blankKey = "";

    public static final String blankTag = "";

    public static final String emptyKey = "";

    public static final String emptyTag = "";

    public static final String npkiRootDir = "/sdcard/NPKI";

    public static final String kicaDir = "/sdcard/NPKI/KICA";

    public static final String kisaDir = "/sdcard/NPKI/KISA";

    public static final String yessignDir = "/sdcard/NPKI/yessign";

    public static final String signKoreaDir = "/sdcard/NPKI/SignKorea";

    public static final String crossCertDir = "/sdcard/NPKI/CrossCert";

    public static final String tradeSignDir = "/sdcard/NPKI/TradeSign";

    /**
     * Each USER folder sits one level below its provider folder; CertificateStore lists its
     * entries and builds a certificate record from each.
     */
    public static final String yessignUserDir = "/sdcard/NPKI/yessign/USER";

    public static final String signKoreaUserDir = "/sdcard/NPKI/SignKorea/USER";

    public static final String kicaUserDir = "/sdcard/NPKI/KICA/USER";

    public static final String crossCertUserDir = "/sdcard/NPKI/CrossCert/USER";

    public static final String tradeSignUserDir = "/sdcard/NPKI/TradeSign/USER";

    public static final String ncaSignUserDir = "/sdcard/NPKI/NCASign/USER";

    /**
     * Relative forms leave out the storage root and the slash before NPKI.
     */
    public static final String tradeSignRelPath = "NPKI/TradeSign";

    public static final String crossCertRelPath = "NPKI/CrossCert";

    public static final String yessignRelPath = "NPKI/yessign";

    public static final String signKoreaRelPath = "NPKI/SignKorea";

    public static final String kisaName = "KISA";

    public static final String signKoreaName = "SignKorea";

    public static final String crossCertName = "CrossCert";

    public static final String userDirName = "USER";

    public static final String kicaName = "KICA";

    public static final String emptyValue = "";

    public static final String yessignName = "yessign";

    public static final String tradeSignName = "TradeSign";
}
