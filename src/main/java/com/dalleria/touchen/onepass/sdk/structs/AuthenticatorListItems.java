package com.dalleria.touchen.onepass.sdk.structs;

import com.priretec.fido.uaf.protocol.AuthenticatorInfo;

import java.util.ArrayList;

/** The authenticators of one type, shown as one button with the type's image. */
public class AuthenticatorListItems {
    public int backImage;
    public ArrayList<AuthenticatorInfo> arrAuth = new ArrayList<>();

    public int getCount() {
        return arrAuth.size();
    }

    public AuthenticatorInfo getAuthItem(int index) {
        return arrAuth.get(index);
    }
}
