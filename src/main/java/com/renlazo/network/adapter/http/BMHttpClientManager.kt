/*
 * Hands out OkHttpClient instances, reusing a cached client whose four timeouts match the request
 * and otherwise building a default client or adopting the request's own. getOkHttpClient is the
 * only public entry: it searches the shared list, then picks or builds a client and appends it.
 * The list only grows and is touched only under the object's lock.
 */
package com.renlazo.network.adapter.http

import com.renlazo.network.BMGatewayManager
import com.renlazo.network.request.BMIRequest
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.checkDuration
import okhttp3.logging.HttpLoggingInterceptor

object BMHttpClientManager {
    /**
     * Every client handed out so far; lookups scan it in order and nothing is ever removed.
     */
    private val httpClientCacheList = mutableListOf<OkHttpClient>()


    /**
     * Matches on timeouts alone, so interceptors and logging level play no part: a client first
     * built for a NORMAL request with 10000 ms timeouts is returned later for a BIG_SIZE request
     * with the same timeouts, and a request with its own client can receive an equal-timeout
     * default one.
     */
    private fun <R> findCacheHttpClientOrNull(request: BMIRequest<R>): OkHttpClient? {
        return httpClientCacheList.find { cacheClient ->
            if (request.useCustomizeHttpClient) {
                // Fetched again for each cached entry, since it sits inside the find lambda.
                val customizeHttpClient = request.getHttpClient()
                cacheClient.connectTimeoutMillis == customizeHttpClient.connectTimeoutMillis &&
                        cacheClient.callTimeoutMillis == customizeHttpClient.callTimeoutMillis &&
                        cacheClient.readTimeoutMillis == customizeHttpClient.readTimeoutMillis &&
                        cacheClient.writeTimeoutMillis == customizeHttpClient.writeTimeoutMillis
            } else {
                // Request timeouts go through the builder's millisecond check, which can throw on
                // out-of-range values, so they compare in the form a built client reports.
                cacheClient.connectTimeoutMillis ==
                        checkDuration("timeout", request.connectTimeout, TimeUnit.MILLISECONDS) &&
                        cacheClient.callTimeoutMillis ==
                        checkDuration("timeout", request.callTimeout, TimeUnit.MILLISECONDS) &&
                        cacheClient.readTimeoutMillis ==
                        checkDuration("timeout", request.readTimeout, TimeUnit.MILLISECONDS) &&
                        cacheClient.writeTimeoutMillis ==
                        checkDuration("timeout", request.writeTimeout, TimeUnit.MILLISECONDS)
            }
        }
    }

    private fun <R> getDefOkhttpClient(request: BMIRequest<R>): OkHttpClient {
        return OkHttpClient.Builder().apply {
            connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS)
            writeTimeout(request.writeTimeout, TimeUnit.MILLISECONDS)
            readTimeout(request.readTimeout, TimeUnit.MILLISECONDS)
            callTimeout(request.callTimeout, TimeUnit.MILLISECONDS)
            // Gateway interceptors are added before the logging one, so the log shows the request
            // after they have run.
            BMGatewayManager.bmOkhttpAddInterceptor?.forEach { interceptor ->
                addInterceptor(interceptor)
            }

            if (BMGatewayManager.BM_NET_WORK_DEBUG) {
                val logging = HttpLoggingInterceptor()
                val level = if (request.requestType == BMRequestType.NORMAL)
                    HttpLoggingInterceptor.Level.BODY
                else
                    HttpLoggingInterceptor.Level.BASIC
                logging.level = level
                addInterceptor(logging)
            }
        }.build()
    }


    /**
     * Keeps lookup and append as one step, so two threads that both miss cannot each add a client.
     */
    @Synchronized
    fun <R> getOkHttpClient(request: BMIRequest<R>): OkHttpClient {
        val cacheClient = findCacheHttpClientOrNull(request)
        if (cacheClient != null) return cacheClient
        val httpClient = if (request.useCustomizeHttpClient) {
            request.getHttpClient()
        } else {
            getDefOkhttpClient(request)
        }
        httpClientCacheList.add(httpClient)
        return httpClient
    }
}
