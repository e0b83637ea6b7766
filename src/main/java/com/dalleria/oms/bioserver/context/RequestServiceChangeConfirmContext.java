package com.dalleria.oms.bioserver.context;

/** Body of the bio server's service request (ChangeConfirm). */
public class RequestServiceChangeConfirmContext extends RequestServiceContext {
}
