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
import java.security.spec.RSAPublicKeySpec;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class RSACryptoUtil {
	public static final String RSA_OID = "";
	
	static {
		Security.addProvider(new BouncyCastleProvider());
	}
	
	public static KeyPair generateKeyPair() throws AuthException {
		KeyPair keyPair = null;
		
		try {
			final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "");
			final SecureRandom secureRandom = SecureRandom.getInstance("");
			generator.initialize(2048
					, secureRandom);
			keyPair = generator.generateKeyPair();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));
		}
		
		return keyPair;
	}
	/**
	 * DER encodes a raw signature as an OCTET STRING.
	 * @param p_signature: signature length should be 256 bytes; any other input yields null.
	 * @throws AuthException
	 */
	public static byte[] getDEREncodedSignature(byte[] p_signature) throws AuthException {
		byte[] encodedSignature = null;
		
		if(p_signature == null || p_signature.length != 256)
			return encodedSignature;
		
		// DER encode vertical signature
		DEROctetString derOctetString = new DEROctetString(p_signature);
		try {
			encodedSignature = derOctetString.getEncoded();
		} catch (IOException e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));			
		}

		return encodedSignature;
	}

	public static PrivateKey getPrivateKey(byte[] p_privateKeyEncoded) throws AuthException {
		PrivateKey privateKey = null;
		
		try {
			// init private key
			privateKey = KeyFactory.getInstance("RSA", "").generatePrivate(new PKCS8EncodedKeySpec(p_privateKeyEncoded));
		}catch (Exception e){
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));
		}
		
		return privateKey;
	}
	
	/**
	 * Builds an RSA public key from a 256-byte modulus followed by the exponent bytes.
	 * @param p_rawPublicKey: modulus bytes followed by exponent bytes
	 * @throws AuthException
	 */
	public static PublicKey getPublicKeyfromRaw(byte[] p_rawPublicKey) throws AuthException {
		PublicKey publicKey = null;
		
		if(p_rawPublicKey == null || p_rawPublicKey.length <= 256)
			throw new AuthException(CryptoConst.decode(""));
		
		byte[] modulusBytes = new byte[256];
		byte[] exponentBytes = new byte[p_rawPublicKey.length - 256];
		
		System.arraycopy(p_rawPublicKey, 0, modulusBytes, 0, modulusBytes.length);
		System.arraycopy(p_rawPublicKey, modulusBytes.length, exponentBytes, 0, exponentBytes.length);
		
		BigInteger modulus = new BigInteger(1, modulusBytes);
		BigInteger exponent = new BigInteger(1, exponentBytes);
		
		RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
		try {
			publicKey = KeyFactory.getInstance("RSA", "").generatePublic(spec);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));
		} 
		
		return publicKey;
	}

	/**
	 * transform SubjectPublicKeyInfo ASN.1 X.509 structure to raw public key bytes.
	 * Only the RSA algorithm is supported.
	 * @param p_encodedPublicKey: expecting encoded  SubjectPublicKeyInfo ASN.1 X.509 structure
	 *   SubjectPublicKeyInfo  ::=  SEQUENCE  {
	        algorithm            AlgorithmIdentifier,  // {OID, [parameter]}
	        subjectPublicKey     BIT STRING  }
	        
	 *    RSA  ::= SEQUENCE {
	        modulus            INTEGER,  -- n
	        publicExponent     INTEGER  -- e
	   * @return 
	        modulusBytes + exponentBytes (concatenation of two)
	 * @throws AuthException
	 */
	public static byte[] getRawPublicKey(byte[] p_encodedPublicKey) throws AuthException {
		byte[] rawPublicKey = null;
		
		// encoded key parsing
		ASN1Sequence subjectPublicKeyInfo = null;
		ASN1Sequence rsaPublicKey = null;
		try {
			subjectPublicKeyInfo = (ASN1Sequence) ASN1Primitive.fromByteArray(p_encodedPublicKey);
		}catch(Exception e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));
		}
		
		if(subjectPublicKeyInfo.getObjectAt(0) instanceof ASN1Sequence && subjectPublicKeyInfo.getObjectAt(1) instanceof DERBitString) {
			ASN1Sequence algorithmIdentifier = (ASN1Sequence) subjectPublicKeyInfo.getObjectAt(0);
			if(algorithmIdentifier.getObjectAt(0) instanceof ASN1ObjectIdentifier) {
				ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) algorithmIdentifier.getObjectAt(0);
				if(oid.toString().equals(RSA_OID)) {
					// this is RSA presentation
					DERBitString	publicKey = (DERBitString) subjectPublicKeyInfo.getObjectAt(1);
					
					ASN1InputStream	input = new ASN1InputStream(publicKey.getBytes());
				    
				    ASN1Primitive	obj = null;
					try {
						obj = input.readObject();
					} catch (IOException e) {
						e.printStackTrace();
						throw new AuthException(CryptoConst.decode(""));
					} finally {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
				    if ((obj instanceof ASN1Sequence)) {
				    	rsaPublicKey  = (ASN1Sequence) obj;
				    	if(rsaPublicKey.size() == 2) {
				    		if(!(rsaPublicKey.getObjectAt(0) instanceof ASN1Integer) || !(rsaPublicKey.getObjectAt(1) instanceof ASN1Integer)) {
				    			throw new AuthException(CryptoConst.decode(""));	
				    		}
				    		BigInteger modulus = ((ASN1Integer)rsaPublicKey.getObjectAt(0)).getPositiveValue();
				    		BigInteger exponent = ((ASN1Integer)rsaPublicKey.getObjectAt(1)).getPositiveValue();
				    		byte[] modulusBytes = modulus.toByteArray();
				    		byte[] exponentBytes = exponent.toByteArray();
				    		rawPublicKey = new byte[256 + exponentBytes.length];
				    		if(modulusBytes.length == 256+1 && modulusBytes[0] == 0) // 모듈러스의 최상위 비트가 1인 경우, 음의 정수가 되지 않도록 0x00를 앞의 바이트열에 추가하므로 이를 제거해 줌
				    			System.arraycopy(modulusBytes, 1, rawPublicKey, 0, 256);
				    		else
				    			System.arraycopy(modulusBytes, 0, rawPublicKey, 0, 256);
				    		System.arraycopy(exponentBytes, 0, rawPublicKey, 256, exponentBytes.length);
				    	}else {
				    		throw new AuthException(CryptoConst.decode(""));	
				    	}
				    }else{
				    	throw new AuthException(CryptoConst.decode(""));
				    }
				}else {
					throw new AuthException(CryptoConst.decode(""));
				}
			}else {
				throw new AuthException(CryptoConst.decode(""));
			}
		}else {
			throw new AuthException(CryptoConst.decode(""));
		}
		
		// Return raw public key
		
		return rawPublicKey;
	}
	
	/**
	 * convert from DER encoded signature bytes to raw signature bytes.
	 * @param p_encodedSignature
	 * @throws AuthException
	 */
	public static byte[] getRawSignature(byte[] p_encodedSignature) throws AuthException {
		byte[] rawSignature = null;
		
		ASN1OctetString octetString = null;
		try {
			octetString = (DEROctetString) ASN1Primitive.fromByteArray(p_encodedSignature);
			rawSignature = octetString.getOctets();
		}catch(IOException e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));
		}
				
		return rawSignature;
	}
	
	public static void main(String[] args) throws AuthException, UnsupportedEncodingException {
		// sign/verify round trip through the raw signature and raw public key formats
		for(int i=0; i<10; i++) {
			KeyPair keyPair = RSACryptoUtil.generateKeyPair();
			byte[] rawSignature = RSACryptoUtil.getRawSignature(RSACryptoUtil.getDEREncodedSignature(RSACryptoUtil.sign(CryptoConst.decode("").getBytes(CryptoConst.decode(""))
					, keyPair.getPrivate())));
			PublicKey pubKeyFromRaw = RSACryptoUtil.getPublicKeyfromRaw(RSACryptoUtil.getRawPublicKey(keyPair.getPublic().getEncoded()));
			byte[] testDataToVerify = CryptoConst.decode("").getBytes(CryptoConst.decode(""));
			boolean isVerified = RSACryptoUtil.verify(testDataToVerify, rawSignature, pubKeyFromRaw);
			
			if(!isVerified) {
				System.out.println(CryptoConst.decode(""));
			}
		}
		System.out.println(CryptoConst.decode(""));
	}

	public static byte[] sign(byte[] p_data, PrivateKey p_privateKey) throws AuthException {
		try {
			// Create signature algorithm
			final Signature signAlgo = Signature.getInstance("", "");
			// Initialize signature algorithm for digital signature
			signAlgo.initSign(p_privateKey);
			// Insert respective plain data
			signAlgo.update(p_data);
			return signAlgo.sign();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));
		}
	}
	
	public static boolean verify(byte[] p_data, byte[] p_signature, PublicKey p_publicKey) throws AuthException {
		try {
			// Create signature algorithm object
			final java.security.Signature signAlgo = java.security.Signature.getInstance("", "");
			// Initialize signature algorithm
			signAlgo.initVerify(p_publicKey);
			// Set the original message for verification
			signAlgo.update(p_data);
			// Verify signature
			return signAlgo.verify(p_signature);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException(CryptoConst.decode(""));
		}
	}	
	
}
