// Stand-in for an identity card held to the phone (a device part Robolectric lacks): a Tag whose
// IsoDep link (INfcTag) is answered by a card in memory holding files a test makes. It answers
// SELECT (MF, DF by AID, EF), GET CHALLENGE, MUTUAL AUTHENTICATE (the card's side of the key
// agreement: keys from the card number for residence cards, BAC keys from the MRZ for passports),
// VERIFY of the card number under the session key or of a PIN held for an EF (tries counted down,
// 63 Cx), and READ BINARY plain, under the residence
// card's secure messaging (CLA 08, answer 86 01 ||enc) and under BAC secure messaging (CLA 0C,
// DO87/DO97/DO99/DO8E with the send sequence counter). Unknown files answer 6A82.
package standin;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class IdCardStandIn implements INfcTag {
    public static final String MF = "3F00";

    /** Files by DF name (MF or the AID in hex) and EF id (4 hex digits). */
    public final Map<String, Map<String, byte[]>> files = new HashMap<>();
    /** Residence card: the card number the keys come from. */
    public String cardNumber;
    /** Passport: the MRZ key "document number + check digit + birth date + cd + expiry + cd". */
    public String mrzKey;
    /** PINs by the EF (in the MF) that holds them, and the tries left for each. */
    public final Map<String, String> pins = new HashMap<>();
    private final Map<String, Integer> tries = new HashMap<>();
    /** Passport applet AID (hex); selecting it makes the card use BAC keys. */
    public String bacAid = "A0000002471001";

    private String df = MF;
    private byte[] ef;
    private String efId;
    private byte[] rndIcc;
    private byte[] ksEnc, ksMac;
    private long ssc;
    private boolean bac, verified;

    /** Adds a file; data longer than size is kept, shorter is filled with FF up to size. */
    public IdCardStandIn file(String dfName, String efId, byte[] data, int size) {
        byte[] content = data.length >= size ? data : Arrays.copyOf(data, size);
        if (data.length < size)
            Arrays.fill(content, data.length, size, (byte) 0xFF);
        files.computeIfAbsent(dfName, k -> new HashMap<>()).put(efId, content);
        return this;
    }

    /** The tag a reader gets with NfcAdapter.EXTRA_TAG. */
    public Tag tag() {
        // The tag has a fixed four-byte UID and an empty extras bundle, so
        // IsoDep.getHistoricalBytes() gives null here, while a tag from the NFC service carries
        // the card's UID and, for ISO-DEP, the historical bytes in its extras.
        return new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle()}, 1, 1L, this);
    }

    // ---- APDU processing ----

    synchronized byte[] process(byte[] apdu) throws Exception {
        int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        byte[] data = new byte[0];
        int le = -1;
        if (apdu.length == 5) {
            le = len(apdu[4] & 0xFF, 256);
        } else if (apdu.length > 5 && apdu[4] == 0 && apdu.length >= 7) {
            int lc = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
            if (apdu.length == 7) {
                le = len(lc, 65536);
            } else {
                data = Arrays.copyOfRange(apdu, 7, 7 + lc);
                if (apdu.length >= 7 + lc + 2)
                    le = len(((apdu[7 + lc] & 0xFF) << 8) | (apdu[8 + lc] & 0xFF), 65536);
            }
        } else if (apdu.length > 5) {
            int lc = apdu[4] & 0xFF;
            data = Arrays.copyOfRange(apdu, 5, 5 + lc);
            if (apdu.length > 5 + lc)
                le = len(apdu[5 + lc] & 0xFF, 256);
        }
        if ((cla & 0x0C) == 0x0C)
            return bacCommand(ins, p1, p2, data);
        if (cla == 0x08 && ins == 0xB0) {
            int secureLe = data.length >= 4 && (data[0] & 0xFF) == 0x96 ? len(((data[2] & 0xFF) << 8) | (data[3] & 0xFF), 65536) : 256;
            if (ksEnc == null || !verified)
                return sw(0x6982);
            byte[] r = readBinary(p1, p2, secureLe);
            if (r.length == 2)
                return r;
            byte[] enc = tdes(Cipher.ENCRYPT_MODE, ksEnc, pad(Arrays.copyOf(r, r.length - 2)));
            return concat(tlv(0x86, concat(new byte[]{1}, enc)), sw(0x9000));
        }
        switch (ins) {
            case 0xA4: return select(p1, data);
            case 0x84: rndIcc = random(8); return concat(rndIcc, sw(0x9000));
            case 0x82: return mutualAuthenticate(data);
            case 0x20: return verify(data);
            case 0xB0: return readBinary(p1, p2, le < 0 ? 256 : le);
            default: return sw(0x6D00);
        }
    }

    private byte[] select(int p1, byte[] id) {
        String name = hex(id);
        if (p1 == 0x00 && (name.isEmpty() || name.equals(MF))) {
            df = MF; ef = null;
            return sw(0x9000);
        }
        if (p1 == 0x04) {
            if (name.isEmpty() || !files.containsKey(name))
                return sw(0x6A82);
            df = name; ef = null; bac = name.equals(bacAid);
            return sw(0x9000);
        }
        byte[] f = files.getOrDefault(df, new HashMap<>()).get(name);
        if (f == null)
            return sw(0x6A82);
        ef = f;
        efId = name;
        return sw(0x9000);
    }

    private byte[] readBinary(int p1, int p2, int le) {
        int offset;
        if ((p1 & 0x80) != 0) {
            byte[] f = files.getOrDefault(df, new HashMap<>()).get(String.format("%04X", p1 & 0x1F));
            if (f == null)
                return sw(0x6A82);
            ef = f;
            offset = p2;
        } else {
            offset = (p1 << 8) | p2;
        }
        if (ef == null)
            return sw(0x6986);
        if (offset >= ef.length)
            return sw(0x6B00);
        return concat(Arrays.copyOfRange(ef, offset, Math.min(ef.length, offset + le)), sw(0x9000));
    }

    /** Checks the terminal's cryptogram with the document keys and answers with the card's. */
    private byte[] mutualAuthenticate(byte[] data) throws Exception {
        byte[] kEnc, kMac;
        if (bac) {
            byte[] seed = Arrays.copyOf(sha1(mrzKey.getBytes()), 16);
            kEnc = derive(seed, 1);
            kMac = derive(seed, 2);
        } else {
            kEnc = kMac = Arrays.copyOf(sha1(cardNumber.getBytes()), 16);
        }
        if (rndIcc == null || data.length < 40)
            return sw(0x6700);
        byte[] e = Arrays.copyOf(data, 32);
        if (!Arrays.equals(retailMac(kMac, pad(e)), Arrays.copyOfRange(data, 32, 40)))
            return sw(0x6300);
        byte[] s = tdes(Cipher.DECRYPT_MODE, kEnc, e);
        if (!Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIcc))
            return sw(0x6300);
        byte[] rndIfd = Arrays.copyOf(s, 8), kIfd = Arrays.copyOfRange(s, 16, 32), kIcc = random(16);
        byte[] r = tdes(Cipher.ENCRYPT_MODE, kEnc, concat(concat(rndIcc, rndIfd), kIcc));
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++)
            seed[i] = (byte) (kIfd[i] ^ kIcc[i]);
        ksEnc = derive(seed, 1);
        ksMac = derive(seed, 2);
        ssc = 0;
        for (int i = 4; i < 8; i++) ssc = (ssc << 8) | (rndIcc[i] & 0xFF);
        for (int i = 4; i < 8; i++) ssc = (ssc << 8) | (rndIfd[i] & 0xFF);
        verified = false;
        return concat(concat(r, retailMac(kMac, pad(r))), sw(0x9000));
    }

    /**
     * VERIFY of the PIN of the selected EF (no data: the tries left), else of the card number,
     * encrypted under the session key in 86 L 01 || enc.
     */
    private byte[] verify(byte[] data) throws Exception {
        String pin = efId == null ? null : pins.get(efId);
        if (pin != null) {
            int left = tries.getOrDefault(efId, 3);
            if (left == 0)
                return sw(0x6984);
            if (data.length == 0)
                return sw(0x63C0 | left);
            boolean ok = Arrays.equals(data, pin.getBytes());
            tries.put(efId, ok ? 3 : left - 1);
            return sw(ok ? 0x9000 : 0x63C0 | (left - 1));
        }
        if (ksEnc == null || data.length < 3 || (data[0] & 0xFF) != 0x86)
            return sw(0x6982);
        byte[] number = unpad(tdes(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(data, 3, data.length)));
        verified = Arrays.equals(number, cardNumber.getBytes());
        return sw(verified ? 0x9000 : 0x63C2);
    }

    /** A command under BAC secure messaging: check the MAC, run it, wrap the answer. */
    private byte[] bacCommand(int ins, int p1, int p2, byte[] data) throws Exception {
        if (ksMac == null)
            return sw(0x6988);
        ssc++;
        int pos = 0;
        byte[] do87 = new byte[0], do97 = new byte[0], mac = null, plain = new byte[0];
        int le = 256;
        while (pos < data.length) {
            int tag = data[pos] & 0xFF;
            int[] l = lengthAt(data, pos + 1);
            byte[] value = Arrays.copyOfRange(data, l[1], l[1] + l[0]);
            byte[] whole = Arrays.copyOfRange(data, pos, l[1] + l[0]);
            if (tag == 0x87) { do87 = whole; plain = unpad(tdes(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(value, 1, value.length))); }
            else if (tag == 0x97) { do97 = whole; le = len(value[0] & 0xFF, 256); }
            else if (tag == 0x8E) mac = value;
            pos = l[1] + l[0];
        }
        byte[] header = pad(new byte[]{0x0C, (byte) ins, (byte) p1, (byte) p2});
        if (mac == null || !Arrays.equals(mac, retailMac(ksMac, pad(concat(concat(concat(longBytes(ssc), header), do87), do97)))))
            return sw(0x6988);
        byte[] answer = ins == 0xA4 ? select(p1, plain) : ins == 0xB0 ? readBinary(p1, p2, le) : sw(0x6D00);
        byte[] body = Arrays.copyOf(answer, answer.length - 2);
        byte[] out = new byte[0];
        if (body.length > 0)
            out = tlv(0x87, concat(new byte[]{1}, tdes(Cipher.ENCRYPT_MODE, ksEnc, pad(body))));
        out = concat(out, new byte[]{(byte) 0x99, 2, answer[answer.length - 2], answer[answer.length - 1]});
        ssc++;
        out = concat(out, concat(new byte[]{(byte) 0x8E, 8}, retailMac(ksMac, pad(concat(longBytes(ssc), out)))));
        return concat(out, sw(0x9000));
    }

    // ---- crypto (ISO 9797-1 padding 2, 2-key 3DES CBC with zero IV, retail MAC) ----

    private static byte[] derive(byte[] seed, int counter) throws Exception {
        return Arrays.copyOf(sha1(concat(seed, new byte[]{0, 0, 0, (byte) counter})), 16);
    }

    private static byte[] tdes(int mode, byte[] key16, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(concat(key16, Arrays.copyOf(key16, 8)), "DESede"), new IvParameterSpec(new byte[8]));
        return c.doFinal(data);
    }

    private static byte[] retailMac(byte[] key16, byte[] padded) throws Exception {
        Cipher k1 = Cipher.getInstance("DES/ECB/NoPadding");
        k1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key16, 8), "DES"));
        byte[] h = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++)
                h[j] ^= padded[i + j];
            h = k1.doFinal(h);
        }
        Cipher k2 = Cipher.getInstance("DES/ECB/NoPadding");
        k2.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key16, 8, 16), "DES"));
        return k1.doFinal(k2.doFinal(h));
    }

    private static byte[] pad(byte[] data) {
        byte[] p = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        p[data.length] = (byte) 0x80;
        return p;
    }

    private static byte[] unpad(byte[] data) {
        int i = data.length - 1;
        while (i > 0 && data[i] == 0) i--;
        return Arrays.copyOf(data, i);
    }

    // ---- bytes ----

    private static int len(int v, int zero) { return v == 0 ? zero : v; }

    private static int[] lengthAt(byte[] d, int i) {
        int b = d[i] & 0xFF;
        if (b == 0x81) return new int[]{d[i + 1] & 0xFF, i + 2};
        if (b == 0x82) return new int[]{((d[i + 1] & 0xFF) << 8) | (d[i + 2] & 0xFF), i + 3};
        return new int[]{b, i + 1};
    }

    public static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) out.write(tag >> 8);
        out.write(tag);
        int n = value.length;
        if (n < 0x80) out.write(n);
        else if (n < 0x100) { out.write(0x81); out.write(n); }
        else { out.write(0x82); out.write(n >> 8); out.write(n); }
        out.write(value, 0, n);
        return out.toByteArray();
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] longBytes(long v) {
        byte[] r = new byte[8];
        for (int i = 7; i >= 0; i--) { r[i] = (byte) v; v >>= 8; }
        return r;
    }

    private static byte[] sw(int sw) { return new byte[]{(byte) (sw >> 8), (byte) sw}; }

    private static byte[] random(int n) { byte[] r = new byte[n]; new SecureRandom().nextBytes(r); return r; }

    private static byte[] sha1(byte[] d) throws Exception { return MessageDigest.getInstance("SHA-1").digest(d); }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    // ---- INfcTag: the link IsoDep talks through ----

    @Override public int connect(int handle, int tech) { return 0; }
    /**
     * connect, reconnect and isPresent succeed every time, so the tag never leaves the field; with
     * the NFC service these report an error once the card is gone.
     */
    @Override public int reconnect(int handle) { return 0; }
    @Override public int[] getTechList(int handle) { return new int[]{TagTechnology.ISO_DEP}; }
    @Override public boolean isNdef(int handle) { return false; }
    @Override public boolean isPresent(int handle) { return true; }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        // Commands longer than getMaxTransceiveLength are passed on with no length check, whereas
        // the NFC service answers those with RESULT_EXCEEDED_LENGTH before the controller sees
        // them; the raw flag is ignored.
        try {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, process(data));
        } catch (Exception e) {
            return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        }
    }

    @Override public NdefMessage ndefRead(int handle) { return null; }
    @Override public int ndefWrite(int handle, NdefMessage msg) { return -1; }
    @Override public int ndefMakeReadOnly(int handle) { return -1; }
    @Override public boolean ndefIsWritable(int handle) { return false; }
    @Override public int formatNdef(int handle, byte[] key) { return -1; }
    @Override public Tag rediscover(int handle) { return tag(); }
    /**
     * The timeout a reader sets is dropped and getTimeout always reports 5000, unlike the NFC
     * service, which keeps the value set for each technology and reports it back.
     */
    @Override public int setTimeout(int tech, int timeout) { return 0; }
    @Override public int getTimeout(int tech) { return 5000; }
    @Override public void resetTimeouts() { }
    @Override public boolean canMakeReadOnly(int ndefType) { return false; }
    /**
     * The maximum length and extended-length support are fixed here instead of coming from the
     * phone's NFC controller.
     */
    @Override public int getMaxTransceiveLength(int tech) { return 65546; }
    @Override public boolean getExtendedLengthApdusSupported() { return true; }
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    /**
     * No binder stands behind this link, whereas the NFC service's INfcTag is a live binder, so
     * code that needs asBinder() gets null.
     */
    @Override public IBinder asBinder() { return null; }
}
