/*
 * Finds user certificates under the NPKI folder on Android external storage. Both public loaders
 * first require the external storage state to equal an expected value, then create the folder tree
 * with ensureDirectories. They then list every entry under the root and gather records from each
 * entry's USER subfolder through loadCertificatesFromDir. filterCertificatesByHsm adds a second
 * pass that keeps only records matching an entry reported by the KSHsmNet object, checked by
 * matchesHsmCertificate. Every method is static and no state is kept between calls.
 */
package com.dalleria.oms.auth.utility.crypto;

import android.os.Environment;

import com.priretec.fido.sw.asm.api.StringBuilderUtil;
import com.dalleria.oms.auth.message.DbTextDecoder;

import java.io.File;
import java.util.Vector;

public class CertificateStore implements NpkiPaths {
    public static Vector<ValidityRecord> loadUserCertificates() throws CryptoException {
        // Storage is checked before any folder is created or listed; a mismatch throws
        // CryptoException with a decoded message.
        if (!Environment.getExternalStorageState().equals(DbTextDecoder.decode(""))) {
            throw new CryptoException(DebugLog.decodeMessage(""));
        }
        ensureDirectories();
        Vector result = new Vector();
        new Vector();
        // Relies on ensureDirectories having created the root, since File.list returns null for a
        // missing directory.
        String[] dirs = new File("/sdcard/NPKI").list();
        for (int i = 0; i < dirs.length; i++) {
            // Each root entry is treated as a provider folder whose USER subfolder is scanned;
            // results are appended in listing order.
            Vector certs = loadCertificatesFromDir(DbTextDecoder.decode("") + dirs[i] + DebugLog.decodeMessage("") + "USER");
            for (int j = 0; j < certs.size(); j++) {
                result.addElement(certs.elementAt(j));
            }
        }
        return result;
    }

    public static Vector<ValidityRecord> filterCertificatesByHsm(KSHsmNet hsmNet) throws CryptoException {
        if (!Environment.getExternalStorageState().equals(DbTextDecoder.decode(""))) {
            throw new CryptoException(DebugLog.decodeMessage(""));
        }
        ensureDirectories();
        Vector allCerts = new Vector();
        new Vector();
        Vector filtered = new Vector();
        String[] dirs = new File("/sdcard/NPKI").list();
        for (int i = 0; i < dirs.length; i++) {
            Vector certs = loadCertificatesFromDir(DbTextDecoder.decode("") + dirs[i] + DebugLog.decodeMessage("") + "USER");
            for (int j = 0; j < certs.size(); j++) {
                allCerts.addElement(certs.elementAt(j));
            }
        }
        // Each candidate is reread from its source path with one suffix to test the match and,
        // only on a match, with another suffix to build the kept record.
        for (int i = 0; i < allCerts.size(); i++) {
            String filePath = ((ValidityRecord) allCerts.elementAt(i)).getSource();
            try {
                byte[] raw = CryptoUtils.readFile(filePath + DbTextDecoder.decode(""));
                if (matchesHsmCertificate(raw, hsmNet)) {
                    byte[] oraw = CryptoUtils.readFile(filePath + DebugLog.decodeMessage(""));
                    filtered.addElement(new ValidityRecord(oraw, filePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filtered;
    }

    public static Vector<ValidityRecord> loadCertificatesFromDir(String dirPath) {
        File signDir = new File(dirPath);
        Vector result = new Vector();
        // A missing folder yields an empty Vector rather than an error.
        if (signDir.exists()) {
            String[] names = signDir.list();
            for (String name : names) {
                String certPath = StringBuilderUtil.insert(0, dirPath).append(DbTextDecoder.decode("")).append(name).toString();
                try {
                    byte[] der = CryptoUtils.readFile(certPath + DebugLog.decodeMessage(""));
                    ValidityRecord rec = new ValidityRecord(der, certPath);
                    result.addElement(rec);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        return result;
    }

    /**
     * mkdir creates only one level, so each parent must come before its USER child and the order
     * of these blocks matters; the boolean results are ignored.
     */
    public static void ensureDirectories() {
        File dir = new File("/sdcard/NPKI");
        if (dir.exists() == false) {
            dir.mkdir();
        }
        File sub = new File("/sdcard/NPKI/KISA");
        if (sub.exists() == false) {
            sub.mkdir();
        }
        File sub2 = new File("/sdcard/NPKI/yessign");
        if (sub2.exists() == false) {
            sub2.mkdir();
        }
        File user = new File("/sdcard/NPKI/yessign/USER");
        if (user.exists() == false) {
            user.mkdir();
        }
        File sk = new File("/sdcard/NPKI/SignKorea");
        if (sk.exists() == false) {
            sk.mkdir();
        }
        File skUser = new File("/sdcard/NPKI/SignKorea/USER");
        if (skUser.exists() == false) {
            skUser.mkdir();
        }
        File kica = new File("/sdcard/NPKI/KICA");
        if (kica.exists() == false) {
            kica.mkdir();
        }
        File kicaUser = new File("/sdcard/NPKI/KICA/USER");
        if (kicaUser.exists() == false) {
            kicaUser.mkdir();
        }
        File cc = new File("/sdcard/NPKI/CrossCert");
        if (cc.exists() == false) {
            cc.mkdir();
        }
        File ccUser = new File("/sdcard/NPKI/CrossCert/USER");
        if (ccUser.exists() == false) {
            ccUser.mkdir();
        }
        File ts = new File("/sdcard/NPKI/TradeSign");
        if (ts.exists() == false) {
            ts.mkdir();
        }
        File tsUser = new File("/sdcard/NPKI/TradeSign/USER");
        if (tsUser.exists() == false) {
            tsUser.mkdir();
        }
        File userExtra = new File("");
        if (userExtra.exists() == false) {
            userExtra.mkdir();
        }
        File signUser = new File("/sdcard/NPKI/NCASign/USER");
        if (signUser.exists() == false) {
            signUser.mkdir();
        }
    }

    private static boolean matchesHsmCertificate(byte[] certData, KSHsmNet hsmNet) throws CryptoException {
        int match = 0;
        int certCount = hsmNet.getCertificateCount();
        DebugLog.log(new StringBuilder().insert(0, DbTextDecoder.decode("")).append(certCount).toString());
        // With no entries reported, every certificate counts as a match, so the filter keeps all
        // records.
        if (certCount == 0) {
            return true;
        }
        CertificateInfo certInfo = new CertificateInfo(certData);
        byte[] id = certInfo.tbs.keyInfo.keyId;
        // The comparison name is the subject name text with a decoded suffix appended.
        String name = new StringBuilder().insert(0, certInfo.getNameInfo()).append(DebugLog.decodeMessage("")).toString();
        byte[][] certEntries = hsmNet.getCertificateEntries();
        for (int i = 0; i < certCount; i++) {
            int pos = 0;
            // each entry is "<name>;<key id bytes>"
            while (pos < certEntries[i].length && certEntries[i][pos] != 59) {
                pos++;
            }
            byte[] lhs = new byte[pos];
            byte[] rhs = new byte[(certEntries[i].length - pos) - 1];
            System.arraycopy(certEntries[i], 0, lhs, 0, pos);
            System.arraycopy(certEntries[i], pos + 1, rhs, 0, certEntries[i].length - pos - 1);
            String keyStr = new String(lhs);
            // Both the name text and the key identifier bytes must agree, and the first entry that
            // matches ends the search.
            if (keyStr.compareTo(name) == 0 && CryptoUtils.bytesEqual(rhs, id)) {
                match = 1;
                break;
            }
        }
        return match != 0;
    }
}
