package com.dalleria.oms.bioserver.context;

import org.json.JSONArray;

/** Body of the bio server's service request (Release). */
public class RequestServiceReleaseContext extends RequestServiceContext {
    public void setKeyIds(String[] keyIds) {
        if (keyIds != null) put("keyIds", new JSONArray(java.util.Arrays.asList(keyIds)));
    }
}
