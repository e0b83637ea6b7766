package com.renlazo.network.adapter

import com.renlazo.network.request.BMIRequest
import com.renlazo.network.response.BMResponseWrapper

/**
 * Implementations only build and execute the call, and status checks are left to the caller.
 */
interface BMIRequestAdapter<R, T : BMIRequest<R>> {
    /**
     * request call is only request build and execute
     * @return response wrapper from server
     */
    suspend fun call(request: T): BMResponseWrapper
}
