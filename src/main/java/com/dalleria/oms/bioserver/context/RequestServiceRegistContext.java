package com.dalleria.oms.bioserver.context;

/** Body of the bio server's service request (Regist). */
public class RequestServiceRegistContext extends RequestServiceContext {
}
