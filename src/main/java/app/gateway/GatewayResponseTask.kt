package app.gateway

import app.core.launchSafely
import config.AppConfigRepository

/**
 * ゲートウェイから取得したテキストを [store] に格納するタスク。
 * レスポンスが持つ例外を戻す。
 */
class GatewayResponseTask(private val store: TextViewModel) {
    /**
     * Null data leaves the stored text unchanged; the exception is returned in either case.
     */
    suspend fun execute(): Throwable? {
        val result = AppConfigRepository.fetchDefaultText()
        result.data?.let { store.text.value = it }
        return result.exception
    }
}

/**
 * Fetches the recommended-environment text into [TextViewModel.text], whose observer opens the
 * detail screen with it.
 */
fun TextViewModel.getLinkUrl() = launchSafely { GatewayResponseTask(this@getLinkUrl).execute() }
