/*
 * Fetches the message for one transaction id and publishes a new ApproveUiState to the view
 * model's authInfo. The entry point and time come from the message JSON, and success, error text
 * and transaction id are filled in afterwards.
 */
package app.approve

import app.auth.AuthManager
import app.auth.ErrorMessages
import model.ApproveUiState
import org.json.JSONObject

/**
 * トランザクションメッセージを取得し、承認画面の状態に反映する。
 */
internal class TransactionMessageLoader(
    private val transactionId: String,
    private val viewModel: ApproveViewModel,
) {
    suspend fun load() {
        val trMessage = AuthManager.getTrMessage(transactionId)
        val stateBean = ApproveUiState()

        trMessage.fidoTransactionMessage
            ?.takeUnless { it.transactionMessage.isNullOrEmpty() }
            ?.let {
                // Malformed JSON or a missing key is ignored. If only "time" is missing,
                // entryPoint is already set.
                try {
                    JSONObject(it.transactionMessage)
                        .let { jsonObject ->
                            stateBean.entryPoint = jsonObject.getString("e")
                            stateBean.time = jsonObject.getString("time")
                        }
                } catch (e: Exception) {}
            }

        viewModel.authInfo.value =
            stateBean.apply {
                success = trMessage.isSuccess()
                // On failure, the error text is built from the result code and category; on
                // success the message stays empty.
                message = trMessage.takeIf { !it.isSuccess() }
                    ?.let { ErrorMessages.INSTANCE.buildErrorMessage(it.resultCode, it.resultCodeCategory) }
                    ?: ""
                trId = this@TransactionMessageLoader.transactionId
            }
    }
}
