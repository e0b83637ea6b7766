// Stand-in for KSHsmNet, the native link to a hardware security token (HSM) holding certificates
// (a device library that can't be had). No token is attached here: it lists no certificates, which
// CertificateStore reads as "no filter".
package com.dalleria.oms.auth.utility.crypto;

public class KSHsmNet {
    private final byte[][] entries = new byte[0][];

    public int getCertificateCount() {
        return entries.length;
    }

    public byte[][] getCertificateEntries() {
        return entries;
    }
}
