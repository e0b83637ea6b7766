package com.dalleria.oms.bioserver.context;

/** Body of the bio server's service request (LockStatus). */
public class RequestServiceLockStatusContext extends RequestServiceContext {
}
