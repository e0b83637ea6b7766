/*
 * Holds one decoded tag-length-value element: its lengths, tag details, constructed flag and
 * content bytes.
 */
package com.dalleria.oms.auth.utility.crypto;

public class TlvInfo {
    public int headerLength = 0;
    public int contentLength = 0;
    public int tag = 0;
    public int tagClass = 0;
    public int lengthSize = 0;
    public byte value[] = null;
    public boolean constructed = false;
    
    public TlvInfo() {
        
    }
}
