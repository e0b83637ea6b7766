/*
 * Wraps certificate bytes handed to CertificateInfo together with a source string, and judges the
 * time held in the inherited raw bytes against the current clock. Both time checks read raw as
 * ASCII YYMMDDhhmmss, put a decoded string in front of the two-digit year to form the full year,
 * and build a GregorianCalendar from the result. Each getter fetches its value from the superclass
 * on every call and caches it in a field before returning it.
 */
package com.dalleria.oms.auth.utility.crypto;

import com.dalleria.oms.asm.command.Extension;

import java.util.GregorianCalendar;

public class ValidityRecord extends CertificateInfo {
    private boolean valid;
    private String source;
    private String issuer;
    private String subject;
    private String alias;
    private String serialNumber;
    private boolean expired;
    private int validityState;

    public ValidityRecord(byte[] certData, String sourceStr) throws CryptoException {
        super(certData);
        this.source = sourceStr;
    }

    public boolean isValid() {
        return valid;
    }

    public int getValidityState() {
        String dateStr;
        int year;
        int month;
        int day;
        int hour;
        int min;
        int sec;
        dateStr = new String(this.raw);
        year  = (Integer.parseInt(new StringBuilder().insert(0, DebugLog.decode("")).append(dateStr.substring(0, 2)).toString()));
        month = (Integer.parseInt(dateStr.substring(2, 4)) - 1);
        day   = (Integer.parseInt(dateStr.substring(4, 6)));
        hour  = (Integer.parseInt(dateStr.substring(6, 8)));
        min   = (Integer.parseInt(dateStr.substring(8, 10)));
        sec   = (Integer.parseInt(dateStr.substring(10, 12)));
        
        // Calendar months are zero-based, hence the -1 above; fields 11, 12 and 13 are
        // Calendar.HOUR_OF_DAY, MINUTE and SECOND.
        GregorianCalendar targetCal = new GregorianCalendar(year, month, day);
        targetCal.set(11, hour);
        targetCal.set(12, min);
        targetCal.set(13, sec);
        GregorianCalendar nowCal = new GregorianCalendar();
        
        long diff = targetCal.getTimeInMillis() - nowCal.getTimeInMillis(); // future is positive
        if (diff >= 0l) { // not yet expired
            // A time 10 days ahead gives state 0, one 40 days ahead gives 1, and one a second in
            // the past gives -1.
            if (diff > 1000l * 60 * 60 * 24 * 31) {     // more than 31 days left
                this.validityState = 1;
            } else {                                    // expires within 31 days
                this.validityState = 0;
            }
        } else if (diff < 0l) { // already expired
            this.validityState = -1;
        }
        
        return this.validityState;
    }

    public boolean isExpired() {
        String dateStr;
        int year;
        int month;
        int day;
        
        dateStr = new String(this.raw);
        year = (Integer.parseInt(new StringBuilder().insert(0, Extension.decode("")).append(dateStr.substring(0, 2)).toString()));
        month = (Integer.parseInt(dateStr.substring(2, 4)) - 1);
        day = (Integer.parseInt(dateStr.substring(4, 6)));
        int hour  = (Integer.parseInt(dateStr.substring(6, 8)));
        int min   = (Integer.parseInt(dateStr.substring(8, 10)));
        int sec   = (Integer.parseInt(dateStr.substring(10, 12)));
        
        GregorianCalendar targetCal = new GregorianCalendar(year, month, day);
        targetCal.set(11, hour);
        targetCal.set(12, min);
        targetCal.set(13, sec);
        
        GregorianCalendar currentCal = new GregorianCalendar();
        // Any time not after now counts as expired, so a time equal to the current instant already
        // returns true.
        this.expired = !targetCal.after(currentCal);
        return this.expired;
    }

    public String getSubject() {
        this.subject = super.getDecodedString();
        return this.subject;
    }

    public String getSource() {
        return this.source;
    }

    @Override
    public String getPolicyName() {
        this.issuer = super.getPolicyName();
        return this.issuer;
    }

    public String getAlias() {
        this.alias = super.getNameInfo();
        return this.alias;
    }

    /**
     * Stores and returns whatever the superclass getShortDate yields.
     */
    public String getSerialNumber() {
        this.serialNumber = super.getShortDate();
        return this.serialNumber;
    }
}
