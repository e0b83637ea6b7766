package jp.co.cyvatro.auth

import standin.AndroidKeyStoreProvider

/** Robolectric starts this in place of AuthApplication: the device's keystore provider first. */
class TestAuthApplication : AuthApplication() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        super.onCreate()
    }
}
