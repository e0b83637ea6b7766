package com.dalleria.oms.bioserver.context;

/** Body of the bio server's service request (Change). */
public class RequestServiceChangeContext extends RequestServiceContext {
    public void setOldBioData(String oldBioData) {
        put("oldBioData", oldBioData);
    }
}
