/*
 * File helpers over plain java.io streams: reading a whole text file in a given charset, copying a
 * file, writing a string in a charset, and writing or reading raw bytes. None throws on I/O
 * failure; each reports it as null or false, and each closes what it opened in a finally block,
 * ignoring errors from close.
 */
package com.priretec.fido.uaf.util;

import com.dalleria.touchen.onepass.sdk.structs.AppendJobList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileHelper {
	
	/**
	 * read text file
	 * @param arg_filePath : file path
	 * @param arg_charset : character set like "KSC5601" or "UTF-8"
	 * @return read string, else null on error
	 */
	public static String readTextFile(String arg_filePath, String arg_charset) {
		
        File			 f  = null;
        FileInputStream   fis = null;
        InputStreamReader isr = null;
        BufferedReader    br  = null;

        try {
        	
            f   = new File(arg_filePath);
            fis = new FileInputStream(f);
            // An unknown charset name raises UnsupportedEncodingException, an IOException, so it
            // also yields null.
            isr = new InputStreamReader(fis, arg_charset);
            br  = new BufferedReader(isr);

            String   msg  = "";
            StringBuffer buffer = new StringBuffer();
            
            // readLine drops line terminators, so a fixed separator is appended after every line,
            // including the last; an empty file gives an empty string, not null.
            while ((msg = br.readLine()) != null) {
            	buffer.append(msg).append(AppendJobList.unscramble(""));
			}
            
			return buffer.toString();
		} catch (IOException e) {
			return null;
		} finally {
            // Closing the BufferedReader also closes the reader and stream it wraps.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                }
            }
        }
	}
	
	
	/**
	 * Returns true only when the whole copy finished; open or I/O errors are printed to standard
	 * output and give false.
	 */
	public static boolean copyFile(String org, String dest) {
		
		File original = new File(org);
		File filecopy = new File(dest);
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(original);
			out = new FileOutputStream(filecopy);
			int nread=0;
			byte[] buf;
			int bufferSize = 4096;
			buf = new byte[bufferSize];
			// Copies in 4096-byte chunks while read returns a positive count, stopping at end of
			// stream (-1).
			while((nread=in.read(buf)) > 0) {
				out.write(buf, 0, nread);
			}

			// Streams are closed here on success and again in finally; closing an already closed
			// stream has no effect, and any error there is ignored.
			in.close();
			out.close();
			
			return true;

		} catch(FileNotFoundException e) {
			System.out.println(e);
		} catch(IOException e) {
			System.out.println(e);
		}
		finally {
			if (in != null) {
				try { 
					in.close();
				} catch(Exception e) {} // ignore exception
			}

			if (out != null) {
				try {
					out.close();
				} catch(Exception e) {} // ignore exception.
			}
		}
		
		
		return false;
	}

	
	// write text file
	public static boolean writeTextFile(String arg_content, String arg_filePath, String arg_charset) {
		FileOutputStream   fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter      bw = null;

		try {
			File f = new File(arg_filePath);
			fos = new FileOutputStream(f);
			osw = new OutputStreamWriter(fos, arg_charset);
			bw  = new BufferedWriter(osw);
			// Text goes straight to the OutputStreamWriter; the BufferedWriter around it is only
			// closed, and that close flushes and closes the writer chain down to the file.
			osw.write(arg_content);
		} catch(IOException e) {
			return false;
		}
		finally {
			if(bw!=null) {
				try {
					bw.close();
				} catch(IOException e) {}
			}
			
			if(osw!=null) {
				try {
					osw.close();
				} catch(Exception e) {}
			}
		}
		
		return true;
	}


	// write file - byte[]
	public static boolean writeBytesToFile(byte[] arg_buffer, String arg_filePath) {
		FileOutputStream fos = null;
		
		try {
			File f = new File(arg_filePath);
			fos = new FileOutputStream(f);
			// Creates or truncates the file at the path and writes the whole buffer in one call.
			fos.write(arg_buffer);
		} catch(IOException e) {
			return false;
		}
		finally {
			if(fos!=null) {
				try {
					fos.close();
				} catch(IOException e) {}
			}
		}
		
		return true;
	}
	

	// read file - byte[]
    public static byte[] readFileBytes(String arg_filePath) {
    	InputStream is = null;
    	
    	try {
            File file = new File(arg_filePath);
            is = new FileInputStream(file);
        
            //Create the byte array to hold the data
            byte[] bytes = new byte[(int)file.length()];
             
            //Read in the bytes
            int offset = 0;
            int numRead = 0;
            // A single read call is made and its count is checked only for -1; for an empty file
            // the requested length is 0, so a zero-length array is returned.
            numRead = is.read(bytes, offset, bytes.length-offset);
            if(numRead==-1) {
            	return null;
            }
            
            return bytes;
    	} catch(IOException e) {
    		return null;
    	}
    	finally {
    		if(is!=null) {
    			try {
    				is.close();
    			} catch(IOException e) {}
    		}
    	}
    }
}
