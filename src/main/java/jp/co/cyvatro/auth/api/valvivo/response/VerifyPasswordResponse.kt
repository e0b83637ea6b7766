/*
 * Adds an authenticator list, branch account and masked emails to the verification result, each
 * defaulting to empty rather than null.
 */
package jp.co.cyvatro.auth.api.valvivo.response

import jp.co.cyvatro.auth.api.valvivo.bean.Authenticator

class VerifyPasswordResponse : ValviVoVerificationBaseResponse() {
    var authenticators: List<Authenticator> = ArrayList()
    var branchAccount: String = ""
    var maskedEmailAddresses: List<String> = ArrayList()
}
