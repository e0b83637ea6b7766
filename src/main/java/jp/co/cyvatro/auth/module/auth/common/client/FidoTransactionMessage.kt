/*
 * Data class bundling a service name, auth kind and transaction message, all nullable.
 */
package jp.co.cyvatro.auth.module.auth.common.client

import jp.co.cyvatro.auth.base.Storable

data class FidoTransactionMessage(
  var serviceName: String?, var authKind: String?, var transactionMessage: String?
) : Storable
