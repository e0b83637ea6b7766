package com.dalleria.oms.bioserver.context;

/** Body of the bio server's service request (Auth). */
public class RequestServiceAuthContext extends RequestServiceContext {
}
