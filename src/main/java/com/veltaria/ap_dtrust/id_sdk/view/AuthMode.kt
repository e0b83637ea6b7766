package com.veltaria.ap_dtrust.id_sdk.view

/**
 * What the read screen does with the card: read only, or read and sign and/or verify with one of
 * the card's certificates. rawValue is sent to the trust server as req_kbn.
 */
enum class AuthMode(val rawValue: String) {
    JUST_READ("0"),
    READ_SIGN_WITH_DIGITAL_SIGN("1"),
    READ_SIGN_VERIFY_WITH_DIGITAL_SIGN("2"),
    READ_VERIFY_WITH_DIGITAL_SIGN("3"),
    READ_SIGN_WITH_USER_CERT("4"),
    READ_SIGN_VERIFY_WITH_USER_CERT("5"),
    READ_SIGN_VERIFY_WITH_OTHER("6")
}
