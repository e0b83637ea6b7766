/*
 * Static helpers that create a 2048-bit RSA key pair from a SecureRandom instance and move raw
 * bytes to and from a file path. Failures are reported by return value rather than by exceptions:
 * null from the key generator and the reader, false from the writer.
 */
package com.priretec.fido.uaf.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class ETRICertificate {
	
	public static KeyPair generateRsaKeyPair() {
		SecureRandom random = null;
		KeyPairGenerator kpg = null;
		
		try {
			// If either algorithm lookup throws, the stack trace is printed and null is returned,
			// so callers must check for null before using the pair.
			random = SecureRandom.getInstance("");
			kpg = KeyPairGenerator.getInstance("RSA");
		} catch(NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			
			return null;
		}
		
		kpg.initialize(2048, random);
		KeyPair kp = kpg.generateKeyPair();
		
		return kp;
	}
	
	
	/** write arg[] to a specific file */
	public static boolean writeToFile(byte[] arg_buffer, String arg_filePath) {
		FileOutputStream fos = null;
		
		try {
			File f = new File(arg_filePath);
			fos = new FileOutputStream(f);
			fos.write(arg_buffer);
		} catch(IOException e) {
			return false;
		}
		finally {
			// The stream is closed in finally even when write throws; a failing close is ignored
			// and the write still counts as success.
			if(fos!=null) {
				try {
					fos.close();
				} catch(IOException e) {}
			}
		}
		
		return true;
	}
	
	
	/** read arg[] from a specific file */
	public static byte[] readFile(String path){
		FileInputStream fis = null;
		ByteArrayOutputStream bo = null;
		
		try {
			fis = new FileInputStream(path);
			
			bo = new ByteArrayOutputStream();
			
			// Reads in 512-byte chunks until read returns -1, so files of any size are collected;
			// a missing or unreadable file gives null.
			byte[] buffer = new byte[512];
			int read_length=0;
			while ((read_length=fis.read(buffer)) != -1) {
				bo.write(buffer, 0, read_length);
			}
			
			fis.close();

			return bo.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
