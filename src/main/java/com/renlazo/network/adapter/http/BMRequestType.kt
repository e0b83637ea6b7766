package com.renlazo.network.adapter.http

// 用于标识Okhttp 日志的详细程度
enum class BMRequestType {
    NORMAL,
    /**
     * Logs only request and response lines, not bodies, when debug logging is on.
     */
    BIG_SIZE//大数据请求
}
