package com.priretec.fido.uaf.metadata;

/** UAF metadata statement of an authenticator, keyed by AAID. */
public class MetadataStatement {
    private String aaid;
    private String description;
    private short authenticationAlgorithm;
    private short publicKeyAlgAndEncoding;
    private short[] attestationTypes;
}
