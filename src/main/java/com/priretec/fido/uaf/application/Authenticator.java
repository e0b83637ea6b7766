package com.priretec.fido.uaf.application;

import com.priretec.fido.uaf.protocol.Version;

/** UAF client API Authenticator dictionary, as DiscoveryData lists it. */
public class Authenticator {
    private String title;
    private String aaid;
    private String description;
    private Version[] supportedUAFVersions;
    private String assertionScheme;
    private String icon;
}
