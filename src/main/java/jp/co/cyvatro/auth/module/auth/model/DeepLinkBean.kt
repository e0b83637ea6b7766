/*
 * Holds two nullable identifiers, trId and authId, both defaulting to null.
 */
package jp.co.cyvatro.auth.module.auth.model

import jp.co.cyvatro.auth.base.Storable

data class DeepLinkBean(
  var trId: String? = null,
  var authId: String? = null
) : Storable
