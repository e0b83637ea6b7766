/*
 * Groups the offered authenticators by AAID into one AuthenticatorListItems each, in the order
 * each AAID first appears, and hands the groups out one at a time through a cursor. Callers fill
 * the list with addAuthenticator, call setInitPos, then call getNextItems until it returns null.
 */
package com.dalleria.touchen.onepass.sdk.structs;

import com.priretec.fido.uaf.protocol.AuthenticatorInfo;

import java.util.ArrayList;

/** The authenticators offered for choice, grouped by type (AAID), walked in order. */
public class AuthenticatorTypeList {
    private final ArrayList<AuthenticatorListItems> items = new ArrayList<>();
    private int pos;

    public static String decode(String s) {
        return s;
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Null infos are ignored. Each group starts with one info, so its entry 0 always exists and
     * the new AAID is compared against it.
     */
    public void addAuthenticator(AuthenticatorInfo info) {
        if (info == null) return;
        for (AuthenticatorListItems item : items) {
            if (item.getAuthItem(0).getAaid().equals(info.getAaid())) {
                item.arrAuth.add(info);
                return;
            }
        }
        AuthenticatorListItems item = new AuthenticatorListItems();
        item.arrAuth.add(info);
        items.add(item);
    }

    public int getAuthTypeCount() {
        return items.size();
    }

    public void setInitPos() {
        pos = 0;
    }

    public AuthenticatorListItems getNextItems() {
        // Returns the group at the cursor and advances the cursor. Past the end it returns null
        // and leaves the cursor where it is; clearItems leaves the cursor untouched.
        return pos < items.size() ? items.get(pos++) : null;
    }
}
