package com.veltaria.ap_dtrust.id_sdk.view

/**
 * The error the SDK screens hand to Z001ErrorActivity in CommonInfo.mode. Each code has its
 * message string e_msg_errN.
 */
enum class ErrorCode2 {
    NONE, ERR_1, ERR_2, ERR_3, ERR_4, ERR_5, ERR_6, ERR_7, ERR_8, ERR_11, ERR_12, ERR_13, ERR_16
}
