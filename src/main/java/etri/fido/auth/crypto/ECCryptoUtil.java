/*
 * Converts elliptic-curve keys and signatures between provider encodings and fixed-width raw byte
 * forms, and also generates keys, signs and verifies. Signatures move between a DER SEQUENCE of
 * two INTEGERs and a 64-byte r||s array; getRawSignature and getDEREncodedSignature are inverses.
 * Public keys go from an X.509 SubjectPublicKeyInfo to the raw point bytes in its BIT STRING,
 * which getPublicKeyfromRaw turns back into a key object. Caught failures are printed and rethrown
 * as AuthException, and main runs the whole round trip repeatedly.
 */
package etri.fido.auth.crypto;

import etri.fido.auth.common.AuthException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.math.ec.ECPoint;

public class ECCryptoUtil 
{
	/**
	 * getRawPublicKey compares the algorithm identifier and the curve parameter identifier of an
	 * encoded public key against these two strings.
	 */
	public static final String ECPublicKey_OID = "";
	public static final String SECP256k1_OID = "";
	
	/**
	 * Registers the Spongy Castle provider once at class load, so the provider-qualified
	 * getInstance lookups below can find it before any method runs.
	 */
	static 
	{
		Security.addProvider(new BouncyCastleProvider());
	}
	public static KeyPair generateKeyPair() throws AuthException
	{
		KeyPair keyPair = null;
		try
		{
			KeyPairGenerator g = KeyPairGenerator.getInstance("", "");
			g.initialize(ECNamedCurveTable.getParameterSpec(""), SecureRandom.getInstance(""));
			keyPair = g.generateKeyPair();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
		return keyPair;
	}
	public static byte[] getDEREncodedSignature(byte[] rawSig) throws AuthException
	{
		// Input must hold at least 64 bytes; any bytes past 64 are ignored.
		if(rawSig == null || rawSig.length < 64)
		{
			throw new AuthException(CryptoConst.text(""));
		}
		
		byte[] rArray = new byte[32];
		byte[] sArray = new byte[32];
		System.arraycopy(rawSig, 0 , rArray, 0, 32);
		System.arraycopy(rawSig, 32 , sArray, 0, 32);
		
		// Signum 1 reads each half as unsigned, so a half starting with 0x80 stays positive;
		// ASN1Integer then encodes it in 33 bytes with a leading 0x00.
		BigInteger rValue = new BigInteger(1, rArray);
		BigInteger sValue = new BigInteger(1, sArray);
		
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(rValue));
		v.add(new ASN1Integer(sValue));
		
		byte[] derEncoded = null;
		try
		{
			derEncoded = new DERSequence(v).getEncoded(CryptoConst.text(""));
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
		return derEncoded;
	}
	public static PrivateKey getPrivateKey(byte[] data) throws AuthException
	{
		PrivateKey privKey = null;
		try
		{		
			// Expects PKCS#8-encoded private key bytes.
			privKey = KeyFactory.getInstance("", "").generatePrivate(new PKCS8EncodedKeySpec(data));
		}	
		catch(Exception e)
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}			
		return privKey;
	}
	public static PublicKey getPublicKeyfromRaw(byte[] pubRaw) throws AuthException
	{
		KeyFactory keyFactory = null;
		// 0x04 is the SEC1 prefix for an uncompressed point, the form getRawPublicKey extracts in
		// main's round trip.
		if(pubRaw == null || pubRaw[0] != 0x04)
		{
			throw new AuthException(CryptoConst.text(""));
		}
		try {
			keyFactory = KeyFactory.getInstance("", "");
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
		
		ECParameterSpec ecNamedCurveParameterSpec = ECNamedCurveTable.getParameterSpec("");
		ECPoint point = ecNamedCurveParameterSpec.getCurve().decodePoint(pubRaw);
		ECPublicKeySpec pubKeySpec 	= new ECPublicKeySpec(point, ecNamedCurveParameterSpec);
		
		try
		{
			// The cast to Spongy Castle's ECPublicKey sits inside the try, so a key of another
			// type also becomes an AuthException.
			return (ECPublicKey)keyFactory.generatePublic(pubKeySpec);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
	}
	public static byte[] getRawPublicKey(byte[] PubKey) throws AuthException
	{
		ASN1Sequence derSeq = null;
		try
		{
			derSeq = (ASN1Sequence) ASN1Sequence.fromByteArray(PubKey);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
		
		// Expects SubjectPublicKeyInfo: SEQUENCE { SEQUENCE { algorithm OID, parameters OID }, BIT
		// STRING }.
		if((derSeq.getObjectAt(0) instanceof ASN1Sequence) && (derSeq.getObjectAt(1) instanceof DERBitString))
		{
			ASN1Sequence temp = (ASN1Sequence) derSeq.getObjectAt(0);
			if(temp.getObjectAt(0) instanceof ASN1ObjectIdentifier)
			{
				if(!((ASN1ObjectIdentifier)temp.getObjectAt(0)).toString().equals(ECPublicKey_OID))
				{
					throw new AuthException(CryptoConst.text(""));
				}
				else if(!((ASN1ObjectIdentifier)temp.getObjectAt(1)).toString().equals(SECP256k1_OID))
				{
					throw new AuthException(CryptoConst.text(""));
				}
			}
			else
			{
				throw new AuthException(CryptoConst.text(""));
			}
			// The BIT STRING contents are the encoded point, passed unchanged to callers such as
			// getPublicKeyfromRaw.
			DERBitString buf = (DERBitString) derSeq.getObjectAt(1);
			return buf.getBytes();
		}
		else
		{
			throw new AuthException(CryptoConst.text(""));
		}
	}
	public static byte[] getRawSignature(byte[] Sig) throws AuthException
	{
		ASN1Sequence derSeq = null;
		try
		{
			derSeq = (ASN1Sequence) ASN1Sequence.fromByteArray(Sig);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
		
		
		BigInteger rValue = ASN1Integer.getInstance(derSeq.getObjectAt(0)).getValue();
		BigInteger sValue = ASN1Integer.getInstance(derSeq.getObjectAt(1)).getValue();
		
		// toByteArray gives minimal two's-complement bytes, so a 32-byte value with its top bit
		// set comes back as 33 bytes with a leading 0x00.
		byte[] r = rValue.toByteArray();
		byte[] s = sValue.toByteArray();
		byte[] ret = new byte[64];
		
		// drop the leading sign byte and right-align r and s in 32 bytes each
		if(r.length > 33 || s.length > 33)
			throw new AuthException(CryptoConst.text(""));
		// Example: r = 0x80 followed by 31 more bytes gives 33 bytes, and bytes 1..32 are copied
		// to offset 0; a 31-byte r goes to offset 1, leaving ret[0] zero.
		if(r[0] == 0x00)
			System.arraycopy(r, 1, ret, 32 - (r.length-1), r.length-1);
		else
			System.arraycopy(r, 0, ret, 32- r.length, r.length);
		
		if(s[0] == 0x00)
			System.arraycopy(s, 1, ret, 64 - (s.length-1), s.length-1);
		else
			System.arraycopy(s, 0, ret, 64- s.length, s.length);
		return ret;
	}
	public static void main(String[] args) throws AuthException, UnsupportedEncodingException
	{
		// Each pass checks that the signature converts DER to raw and back, and the public key
		// converts encoded to raw to key, and still verifies; it prints the two lengths only on
		// failure.
		for(int i =0; i<1000; i++)
		{
			KeyPair kp = generateKeyPair();
			byte[] sig = sign(CryptoConst.text("").getBytes(CryptoConst.text("")), kp.getPrivate());
			byte[] rawSig = getRawSignature(sig);
			byte[] derSig = getDEREncodedSignature(rawSig);
			
			byte[] pub = kp.getPublic().getEncoded();
			pub = getRawPublicKey(pub);
			PublicKey pb = getPublicKeyfromRaw(pub);
			
			if(!verify(CryptoConst.text("").getBytes(CryptoConst.text("")), derSig, pb))
			{
				System.out.println(CryptoConst.text("") + sig.length + CryptoConst.text("") + derSig.length);
			}
		}
		System.out.println(CryptoConst.text(""));
	}
	public static byte[] sign(byte[] in, PrivateKey prv) throws AuthException
	{
		try
		{
			// main passes this output to getRawSignature, so it is handled as a DER SEQUENCE of r
			// and s.
			Signature sig = Signature.getInstance("", "");
			sig.initSign(prv);
			sig.update(in);
			return sig.sign();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
	}
	public static boolean verify(byte[] in, byte[] sig, PublicKey pub) throws AuthException
	{
		try
		{
			Signature sgr = Signature.getInstance("", "");
			sgr.initVerify(pub);
			sgr.update(in);
			// A mismatch returns false; a signature the provider cannot parse makes verify throw,
			// which becomes an AuthException here.
			return sgr.verify(sig);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new AuthException(CryptoConst.text(""));
		}
	}
}
