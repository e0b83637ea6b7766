package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.exception.InvalidException;

/** A FIDO UAF protocol object: JSON in and out, and checked against the UAF rules. */
public interface UAFObject {
    String toJson();

    void validate() throws InvalidException;

    void fromJson(String json) throws InvalidException;
}
