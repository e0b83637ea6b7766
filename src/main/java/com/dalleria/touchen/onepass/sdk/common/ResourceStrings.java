package com.dalleria.touchen.onepass.sdk.common;

import android.content.Context;

import com.priretec.fido.uaf.auth.common.AuthStatus;

/**
 * Raon 리소스 스트링 loader.
 */

public final class ResourceStrings {
    /**
     * 해당 리소스 스트링을 반환한다.
     * @param paramString 파라메터 값.
     * @param resourceType 리소스 타입
     * @param mContext curruent context
     * @return 리소스 스트링
     */
    public static String getResourceString(String paramString, String resourceType, Context mContext) {
        String errStringKey= AuthStatus.J(paramString);
        return mContext.getString(RaonUtil.getResourceID(resourceType,errStringKey,mContext));
    }
}
