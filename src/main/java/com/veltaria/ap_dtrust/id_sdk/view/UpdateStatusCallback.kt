/*
 * Holds the callback that RetryCallback receives from Z001ErrorActivity.updateAppliStatus; it
 * reads the response status code and returns nothing.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import app.handlers.DtrustResponse

internal object UpdateStatusCallback : (DtrustResponse) -> Unit {
    override fun invoke(response: DtrustResponse) {
        // 比較結果は使用しない
        response.status.code == HttpPostClient.ResultCode.Success.rawValue
    }
}
