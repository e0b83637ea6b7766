/*
 * Keeps a process-wide static registry of authenticator-specific modules (ASM objects) and answers
 * queries across all of them. initialize creates the list and sets up ASMRequester, and addAsm
 * then places each module at a position derived from its request code. reset zeroes the load
 * counters and clears each module along with ASMRequester and ASMResponder, but leaves the modules
 * in the list. The counter pairs let callers test whether every expected module or registration
 * reply has arrived. Queries walk the modules in list order, and those matching on app ID copy key
 * IDs into the shared AuthenticatorInfo objects they return.
 */
package com.priretec.fido.client.asm.process;

import android.content.Context;
import android.content.Intent;

import com.priretec.fido.client.asm.protocol.AppRegistration;
import com.priretec.fido.uaf.exception.UAFException;
import com.priretec.fido.uaf.protocol.AuthenticatorInfo;
import com.dalleria.common.logger.OnePassLogger;
import com.dalleria.touchen.onepass.sdk.structs.AuthenticatorTypeList;
import com.dalleria.touchen.onepass.sdk.tokenmanager.OPAuthKeyUtil;

import java.util.Iterator;
import java.util.Vector;

public class ASMManager {
    private static final String CLASS_NAME = "ASMManager";
    /**
     * Request codes for the kinds of request sent to a module; addAsm subtracts ASMGetInfoReqCode
     * from its code to get a list position.
     */
    public static final int ASMAuthenticateReqCode = 8192;
    public static final int ASMDeRegisterReqCode = 4096;
    public static final int ASMGetInfoReqCode = 134217728;
    public static final int ASMGetRegistrationReqCode = 32768;
    public static final int ASMListActivityReqCode = 2056;
    public static final int ASMOpenSettingReqCode = 4112;
    public static final int ASMRegisterReqCode = 16384;
    /**
     * Null until initialize runs, and every method reading it assumes initialize was called first.
     */
    private static Vector<ASM> asmlist;
    /**
     * Available/current pairs are compared by isAllAsmLoaded and isAllAppRegistersLoaded; reset
     * sets all five counters to zero.
     */
    public static int availableASMCount;
    public static int currentASMCount;
    public static int availableAppRegisterCount;
    public static int currentAppRegisterCount;
    public static int authenticatorCount;

    public static void initialize(Context context) throws UAFException {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        // An existing list is kept on repeat calls, so modules added earlier survive a second
        // initialize.
        if (asmlist == null)
            asmlist = new Vector<ASM>();
        ASMRequester.initialize(context);
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
    }

    public static void reset() {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        // With both sides of each pair at zero, isAllAsmLoaded and isAllAppRegistersLoaded report
        // true until new targets are set.
        currentASMCount = currentAppRegisterCount = authenticatorCount = availableASMCount = availableAppRegisterCount = 0;
        // Modules stay in the list and only their contents are cleared, so isAsmListEmpty still
        // reports false afterwards if any were added.
        if (asmlist != null)
            for (ASM asm : asmlist)
                asm.clear();
        ASMRequester.clear();
        ASMResponder.clear();
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
    }

    public static void addAsm(int n, Intent intent) {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        OnePassLogger.i(CLASS_NAME, OPAuthKeyUtil.decode(""), new StringBuilder().insert(0, AuthenticatorTypeList.decode("")).append(n).toString());
        // Vector.add(index, element) needs an index between 0 and size, so codes must arrive
        // without skipping a slot; for example, code 134217729 gives index 1 and needs one module
        // already present, while an index below size shifts later modules up.
        ASM asm = new ASM();
        asm.setAsmIntent(intent);
        // request codes are offset from ASMGetInfoReqCode
        asmlist.add((n - 134217728), asm);
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
    }

    public static boolean isAsmListEmpty() {
        return asmlist.size() == 0;
    }

    public static boolean isAllAsmLoaded() {
        return currentASMCount >= availableASMCount;
    }

    public static ASM getAsmByInfo(AuthenticatorInfo authenticatorInfo) {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        ASM asm = findAsmByInfo(authenticatorInfo);
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        return asm;
    }

    public static Vector<ASM> getAsmList() {
        return asmlist;
    }

    public static AuthenticatorInfo[] getAllAuthenticatorInfos() {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        // The first pass sizes the array exactly and the second fills it in list order with no
        // gaps; for example, modules with 2 and 1 authenticators give a length-3 array.
        int n = 0;
        for (ASM asm : asmlist)
            n += asm.getAuthenticatorInfoList().size();
        AuthenticatorInfo[] infos = new AuthenticatorInfo[n];
        n = 0;
        for (ASM asm : asmlist) {
            for (Object v : asm.getAuthenticatorInfoList()) {
                infos[n] = (AuthenticatorInfo) v;
                ++n;
            }
        }
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        return infos;
    }

    public static ASM findAsmByInfo(AuthenticatorInfo authenticatorInfo) {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        // Returns the first module in list order with an AAID containing the given info's AAID, or
        // null when none does.
        Iterator<ASM> iterator = asmlist.iterator();
        ASM asm;
        do {
            if (!iterator.hasNext()) {
                OnePassLogger.i(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
                OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
                return null;
            }
            asm = iterator.next();
        } while (!asm.hasAuthenticator(authenticatorInfo.getAaid()));
        return asm;
    }

    public static ASM findAsmByInfoName(String string) {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        Iterator<ASM> iterator = asmlist.iterator();
        ASM asm;
        do {
            if (!iterator.hasNext()) {
                OnePassLogger.i(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
                OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
                return null;
            }
            asm = iterator.next();
        } while (!asm.hasAuthenticator(string));
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        return asm;
    }

    public static boolean isAllAppRegistersLoaded() {
        return currentAppRegisterCount >= availableAppRegisterCount;
    }

    public static AuthenticatorInfo[] getInfosForApp(String string) {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        Vector<AuthenticatorInfo> vector = new Vector<AuthenticatorInfo>();
        for (ASM asm : asmlist) {
            // Null modules are skipped, and the same skip appears in getRegisteredInfos.
            if (asm == null)
                continue;
            Vector<AuthenticatorInfo> vector2 = asm.getAuthenticatorInfoList();
            for (int i = 0; i < vector2.size(); ++i) {
                // A null slot means no registrations were set for that authenticator;
                // getRegistrations also throws when i is past the registration list, so each
                // module needs resizeRegistrations first.
                if (asm.getRegistrations(i) == null)
                    continue;
                for (AppRegistration appRegistration : asm.getRegistrations(i)) {
                    if (!appRegistration.getAppID().equals(string))
                        continue;
                    // Writes onto the module's own AuthenticatorInfo, so every holder of that
                    // object sees the change. An authenticator with several registrations for the
                    // same app ID is added once per match, and every copy then shows the key IDs
                    // of the last match.
                    vector2.get(i).setKeyIds(appRegistration.getKeyIDs());
                    vector.add(vector2.get(i));
                }
            }
        }
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        // Returns an empty array, never null, when nothing matches.
        return vector.toArray(new AuthenticatorInfo[vector.size()]);
    }

    public static AuthenticatorInfo[] getRegisteredInfos(String string) {
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        OnePassLogger.i(CLASS_NAME, OPAuthKeyUtil.decode(""), new StringBuilder().insert(0, AuthenticatorTypeList.decode("")).append(string).toString());
        // Matches are counted first so the array is sized exactly; the second pass must keep the
        // same order and skip rules, or its index would run past the end.
        int n = 0;
        for (ASM asm : asmlist) {
            if (asm == null)
                continue;
            Vector<AuthenticatorInfo> vector = asm.getAuthenticatorInfoList();
            for (int i = 0; i < vector.size(); ++i) {
                if (asm.getRegistrations(i) == null)
                    continue;
                for (AppRegistration appRegistration : asm.getRegistrations(i)) {
                    if (!appRegistration.getAppID().equals(string))
                        continue;
                    ++n;
                }
            }
        }
        // Stays null when no registration matches, whereas getInfosForApp returns an empty array
        // in that case.
        AuthenticatorInfo[] authenticatorInfoArray = null;
        if (n > 0) {
            authenticatorInfoArray = new AuthenticatorInfo[n];
            n = 0;
            for (ASM asm : asmlist) {
                if (asm == null)
                    continue;
                Vector<AuthenticatorInfo> vector = asm.getAuthenticatorInfoList();
                for (int i = 0; i < vector.size(); ++i) {
                    if (asm.getRegistrations(i) == null)
                        continue;
                    for (AppRegistration appRegistration : asm.getRegistrations(i)) {
                        if (!appRegistration.getAppID().equals(string))
                            continue;
                        // Mutates the shared AuthenticatorInfo in the same way as getInfosForApp,
                        // so repeated matches for one authenticator all end up showing the last
                        // key IDs.
                        vector.get(i).setKeyIds(appRegistration.getKeyIDs());
                        authenticatorInfoArray[n] = vector.get(i);
                        ++n;
                    }
                }
            }
        }
        OnePassLogger.d(CLASS_NAME, OPAuthKeyUtil.decode(""), AuthenticatorTypeList.decode(""));
        return authenticatorInfoArray;
    }
}
