package app.gateway

import config.AppConfigRepository

/**
 * ゲートウェイから取得したテキストを [store] に格納するタスク。
 * レスポンスが持つ例外を戻す。
 */
class GatewayResponseTask(private val store: TextViewModel) {
    /**
     * Null data leaves the stored text unchanged; the exception is returned in either case.
     */
    suspend fun execute(): Any? {
        val result = AppConfigRepository.fetchDefaultText()
        result.data?.let { store.text.j(it) }
        return result.exception
    }
}
