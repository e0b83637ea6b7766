package com.dalleria.oms.bioserver.context;

/** Body of the bio server's service request (Verify). */
public class RequestServiceVerifyContext extends RequestServiceContext {
}
